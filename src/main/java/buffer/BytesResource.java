/*
 * Exposes a byte array as a Glide resource; its size is the array length and recycling does
 * nothing.
 */
package buffer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class BytesResource implements Resource<byte[]> {

  private final byte[] data;

  public BytesResource(byte[] data) {
    // checkNotNull throws on a null array, so get and getSize never see null.
    this.data = Preconditions.checkNotNull(data);
  }

  @Override
  public void recycle() {}

  @Override
  public byte[] get() {
    return data;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public int getSize() {
    return data.length;
  }
}

/*
 * Encodes and decodes the version-2 binary form of an entry: length, CRC32, version, magic, a
 * length-prefixed UTF-8 key token, a sequence and a flag byte. toBytes lays these out at fixed
 * offsets, checksums them, passes the buffer to encryptBody, appends any trailer and caches the
 * result. parseBody checks the header version and then reads the token, sequence and flag from the
 * same offsets.
 */
package calterio;

import com.vivo.security.SecurityConstants;
import com.vivo.security.protocol.exception.CryptoEntryParseException;

import calterio.ByteUtils;
import calterio.StringChecks;
import calterio.SecurityLog;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * MagicNumber
 * KeyToken
 * Sequence
 * Flag
 * ...
 */
public class CalteRioV2 extends CalteRioBase {
	private int magic = 202;//十进制长度为3位，只能用两个字节来存

	public CalteRioV2(boolean useUDID) {
		super(useUDID);
	}

	@Override
	public byte[] toBytes() {
		if (getCachedBytes() != null) {
			return getCachedBytes();
		}
		byte[] entry_version;
		byte[] entry_crc;
		byte[] entry_length;
		byte[] crypto_entry_key_length;
		byte[] crypto_entry_key_token;
		byte[] crypto_entry_sequence;
		byte[] crypto_entry_flag;
		byte[] crypto_entry_magic;

		// KeyToken is required
		if (!StringChecks.hasText(getKeyToken())) {
			throw new IllegalArgumentException("keyToken must have value");
		}

		// 先转化magic字节，2字节
		crypto_entry_magic = ByteUtils.intToBytes(magic);
		// 先转化version字节,2位
		entry_version = ByteUtils.shortToBytes((short) getVersion());

		crypto_entry_key_token = new byte[0];
		try {
			crypto_entry_key_token = getKeyToken().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			SecurityLog.error(SecurityConstants.TAG, "UnsupportedEncodingException", e);
		}
		// The length is stored as one byte through a narrowing cast, so only its low eight bits
		// are kept.
		crypto_entry_key_length = new byte[] { (byte) crypto_entry_key_token.length };
		crypto_entry_sequence = ByteUtils.shortToBytes((short) getSequence());
		crypto_entry_flag = new byte[] { (byte) getFlags() };

		// 13 = length(2) + CRC(8) + magic(2) + key length(1)
		int header_length = entry_version.length + 13 + crypto_entry_key_token.length + crypto_entry_sequence.length ;
		
		// With token length k, header_length is 2 + 13 + k + 2 = 17 + k; for k = 4 that is 21, and
		// the flag byte brings the total to 22.
		int length = header_length + 1;// + flag

		byte[] rawBytes = new byte[length];
		// total length, 2 bytes
		entry_length = ByteUtils.shortToBytes((short) length);
		// Layout: length at 0–1, CRC at 2–9, version at 10–11, the first two bytes of the magic's
		// intToBytes output at 12–13, key length at 14, key from 15, sequence at 15+k and flag at
		// 17+k.
		System.arraycopy(entry_length, 0, rawBytes, 0, 2);
		System.arraycopy(entry_version, 0, rawBytes, 10, 2);
		System.arraycopy(crypto_entry_magic, 0, rawBytes, 12, 2);
		System.arraycopy(crypto_entry_key_length, 0, rawBytes, 14, 1);//key长度
								
		System.arraycopy(//key
		crypto_entry_key_token, 0, rawBytes, 15,
				crypto_entry_key_token.length);

		System.arraycopy(//加入sequence
		crypto_entry_sequence, 0, rawBytes, 15 + crypto_entry_key_token.length,
				2);

		// flag 1 byte
		System.arraycopy(crypto_entry_flag, 0, rawBytes, 
				17 + crypto_entry_key_token.length,
				
				crypto_entry_flag.length);

		// CRC of entry
		byte[] hashed_content = new byte[header_length - 9];

					// extract those used for calculating hash
		System.arraycopy(rawBytes, 
				10, hashed_content, 0, header_length - 9);			//用于校验CRC值
		// The checksum covers 8 + k bytes from offset 10, i.e. everything after the CRC field up
		// to and including the flag; for k = 4 that is offsets 10 to 21.
		CRC32 crc = new CRC32();
		crc.update(hashed_content);
		entry_crc = ByteUtils.longToBytes(crc.getValue());
		System.arraycopy(entry_crc, 0, rawBytes, 
				2, 8);

		// The CRC is computed before encryptBody runs, and the trailer is appended afterwards, so
		// the trailer bytes are never passed to encryptBody.
		this.encryptBody(rawBytes);
		byte[] trailer = getTrailer();
		if (trailer != null) {
			byte[] temp = new byte[trailer.length + length];
			System.arraycopy(rawBytes, 0, temp, 0, 
					length);
			System.arraycopy(trailer, 0, temp, length, trailer.length);
			rawBytes = temp;
		}

		this.cacheBytes(rawBytes);//缓存一下
		return rawBytes;
	}

	@Override
	protected void parseBody() {// 这里应该完成keyToken,sequence,flag的解析
		int headerVersion = this.getHeaderVersion();
		int thisVersion = this.getVersion();
		// Rejects input whose header version differs from 2 before any body field is read.
		if (headerVersion != thisVersion) {
			throw new CryptoEntryParseException("Unsupported version of:"
					+ headerVersion + " for this Header + "
					+ String.valueOf(this.getClass()));
		}

		byte[] rawBytes = this.getRawBytes();

		// Reading walks the offsets toBytes writes; for k = 4 the key is at 15–18, the sequence at
		// 19–20 and the flag at 21.
		int idx = 14;
		byte[] crypto_entry_key_length = new byte[] { rawBytes[idx++] };
		int key_length = ByteUtils.toInt(crypto_entry_key_length);
		byte[] crypto_entry_key_token = new byte[key_length];
		System.arraycopy(rawBytes, idx, crypto_entry_key_token, 0, key_length);
		idx += key_length;
		try {
			this.setKeyToken(new String(crypto_entry_key_token,
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			SecurityLog.error(SecurityConstants.TAG, "UnsupportedEncodingException", e);
		}

		byte[] crypto_entry_sequence = new byte[2];
		System.arraycopy(rawBytes, idx, crypto_entry_sequence, 0,
				2);
		this.setSequence(ByteUtils.toInt(crypto_entry_sequence));
		idx += 2;

		byte[] crypto_entry_flag = new byte[] { rawBytes[idx] };
		this.setFlags(ByteUtils.toInt(crypto_entry_flag));
	}

	public int getVersion() {
		return 2;
	}

	public CalteRioV2(byte[] rawBytes, boolean useUDID) {
		super(rawBytes, useUDID);
	}

}

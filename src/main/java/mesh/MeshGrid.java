/*
 * Forwards its four arguments unchanged, in order, to GridMesh's constructor.
 */
package mesh;

public class MeshGrid extends GridMesh{

	public MeshGrid(int xFrom, int xTo, int xStride, int yStride) {
		super(xFrom,xTo,xStride,yStride);
	}

}

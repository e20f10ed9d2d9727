/*
 * Builds a triangle index list for a grid of columns by rows cells laid over a (columns+1) by
 * (rows+1) vertex lattice. The constructor runs the build once, and the getters return the arrays
 * themselves rather than copies.
 */
package mesh;

public class GridMesh {
	private float[] vertices;
	private float[] normals;
	private short[] indices;
	private int startX, startY, columns, rows;
	public GridMesh(int startX, int startY, int columns, int rows){
		this.startX=startX;
		this.startY=startY;
		this.columns=columns;
		this.rows=rows;
		this.buildMesh(startX, startY, columns, rows);  
	}
	private void setIndex(int i, int v) {
		// The cast to short keeps only the low 16 bits of v, so vertex numbers must stay below
		// 32768.
		indices[i] = (short)v;	
	}
	// Builds two triangles per grid cell; each row has columns + 1 vertices
	private void buildMesh(int posX, int posY, int columns, int rows) {
	 	vertices = new float[(columns+1)*(rows+1) * 2];
	 	normals = new float[(columns+1)*(rows+1) * 2];
	 	indices = new short[(columns)*(rows) * 6];
	 	int offs = 0, index = 0;
	 	for (int y = 0; y < rows; ++y) {
	 		for (int x = 0; x < columns; ++x) {
	 			// With columns 2, cell (0,0) has index 0 and gives triangles (0,3,4) and (0,4,1);
	 			// cell (1,0) gives (1,4,5) and (1,5,2).
	 			setIndex(offs + 0, index + 0);
	 			setIndex(offs + 1, index + columns + 1);
	 			setIndex(offs + 2, index + columns + 2);      
	 			setIndex(offs + 3, index + 0);
	 			setIndex(offs + 4, index + columns + 2);
	 			setIndex(offs + 5, index + 1);
	 			
	 			index++;
	 			offs += 6;
	 		}	
	 		
	 		// Skips the last vertex of each row, so with columns 2 the next row starts at vertex
	 		// 3.
	 		index++;
	 	}
	 	
	}
	public short[] getIndices() {
		return indices;
	}
	public float[] getNormals() {
		return normals;
	}
	public float[] getVertices(){
		return vertices;	
	}
}

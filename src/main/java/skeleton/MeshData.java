/*
 * Mesh record holding the vertex layout, flat vertex floats and its ModelMeshPart parts.
 */
package skeleton;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;

import com.badlogic.gdx.graphics.VertexAttribute;

public class MeshData {
	public String name;
	public VertexAttribute[] attributes;
	public float[] vertices;
	public ModelMeshPart[] parts;
}

/*
 * Models a hanging rope as a chain of points hung from this group's centre. Each act pins the
 * first node to that centre and turns a head image to follow the last segment. A polyline child
 * rebuilds its mesh every frame from the same Vector2 objects the nodes hold. grabNearestNode
 * picks a node by height, and pullRope moves that node sideways and spreads the shift linearly
 * along the rest of the chain.
 */
package app.effects;

import app.audio.ResourceManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class Rope extends Group {
	
	boolean initialized;

	RopeNode grabbedNode;
	int grabIndex;
	
	public static class RopeNode{
		public RopeNode previous;
		public RopeNode next;
		/**
		 * The trail list holds this same vector, so moving a node changes the mesh without
		 * copying.
		 */
		private Vector2 point = new Vector2();
		public RopeNode(float x, float y,float len) {
			point.set(x, y);
		}

		public float getX2() {
			return point.x;
		}

		public float getY2() {
			return point.y;
		}
		
		public void setPosition(float x,float y) {
			point.set(x, y);
		}
		
		
	}
	
	private Array<Vector2> trail = new Array<>();
	private RopeNode[] nodes;
	PolylineActor ropeSprite;
	Image ropeHead;

	float segmentLength;

	public Rope(int points,float segmentLength) {
		setSize(20,10);
		this.segmentLength = segmentLength;
		nodes = new RopeNode[points];
		for (int i = 0; i < points; i++) {
			// Nodes start as offsets straight down: with segmentLength 10, node 3 sits at (0,-30).
			nodes[i] = new RopeNode(0,i * -segmentLength,segmentLength);
			trail.add(nodes[i].point);
			if (i > 0) {
				nodes[i].previous = nodes[i - 1];
				nodes[i - 1].next = nodes[i];
			}
		}
		addActor(ropeSprite = new PolylineActor(ResourceManager.loadTexture("images/texture2d/miniGame/game1/save1-shengzi2.png"),20,false));
		ropeSprite.buildMesh(trail);
		ropeSprite.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Node points are in the parent's space, so the child polyline is shifted by minus
				// the group position. Returning false keeps the action running.
				ropeSprite.setPosition(- getX(),-getY());
				ropeSprite.buildMesh(trail);
				return false;
			}
		});
		addActor(ropeHead = ResourceManager.newCachedImage("images/texture2d/miniGame/game1/save1-shengzi1.png"));
		ropeHead.setOrigin(Align.top);
	}

	private void updateNodes(float delta) {
		nodes[0].setPosition(getX(1), getY( 1));
		// On the first act only, the start offsets become absolute positions: with node 0 at
		// (100,200), node 3 moves to (100,170). After that, nodes move only through stretchNodes
		// and pullRope.
		if(!initialized) {
			initialized = true;
			for (int i = 1; i < nodes.length; i++) {
				nodes[i].setPosition(nodes[0].getX2(), nodes[0].getY2()+ nodes[i].getY2());
			}
		}
		RopeNode last = nodes[nodes.length - 2];
		RopeNode next = nodes[nodes.length - 1];
		// This is the angle from the tail to the node before it. When that node is directly above,
		// the angle is 90, which gives a head rotation of 0.
		float angle = MathUtils.radiansToDegrees * MathUtils.atan2((last.getY2() - next.getY2()), (last.getX2() - next.getX2()));
		ropeHead.setPosition(next.getX2() - getX(),next.getY2() - getY(), Align.top);
		ropeHead.setRotation(angle - 90);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateNodes(delta);
	}

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		super.drawDebug(shapes);
		if (getDebug()) {
			shapes.set(ShapeRenderer.ShapeType.Filled);
			shapes.setColor(Color.RED);
			float offsetX = getX() - nodes[0].getX2() + getWidth() / 2;
			float offsetY = getY() -nodes[0].getY2() + getHeight() / 2;
			for (int i = 0; i < nodes.length; i++) {
				RopeNode node = nodes[i];
				shapes.circle(node.getX2() + offsetX, node.getY2() + offsetY, 6);
			}

			shapes.set(ShapeRenderer.ShapeType.Line);
			shapes.setColor(Color.ORANGE);
			for (int i = 1; i < nodes.length; i++) {
				RopeNode nodea = nodes[i - 1];
				RopeNode nodeb = nodes[i];
				shapes.line(nodea.getX2()+ offsetX, nodea.getY2() + offsetY, nodeb.getX2() + offsetX,
						nodeb.getY2() + offsetY);
			}
		}
	}

	public RopeNode getGrabbedNode() {
		return grabbedNode;
	}

	public RopeNode getTailNode() {
		return nodes[nodes.length - 1];
	}

	public float getLength() {
		return segmentLength * nodes.length;
	}

	public void stretchNodes(float length) {
		// Splits the length over the gaps and lays the nodes out to the right of the centre x,
		// keeping their y. With length 90 and 4 nodes, nodes 1 to 3 land at x+30, x+60 and x+90.
		float segment = length / (nodes.length - 1);
		float x = getX(1) ;
		float y = 0;
		for (int i = 1; i < nodes.length; i++) {
			y += segment;
			nodes[i].setPosition(x + y, nodes[i].getY2());
		}
	}

	public void grabNearestNode(float ty) {
		int cut = -1;
		float temp = Float.MAX_VALUE;
		for (int i = 0; i < nodes.length; i++) {
			float gap = Math.abs(nodes[i].getY2() - ty);
			// The strict comparison keeps the lower index on ties.
			if (gap < temp) {
				temp = gap;
				cut = i;
			}
		}
		grabbedNode = nodes[cut];
		grabIndex = cut;
	}

	public void pullRope(float x) {
		if (grabbedNode != null) {
			float originX = getX(1);
			float originY = getY(1);
			grabbedNode.setPosition(originX + x, grabbedNode.getY2());
			// The nodes between the anchor and the grabbed node step down linearly. With grabIndex
			// 4 and x 40, the part is 10, so nodes 3, 2 and 1 get offsets 30, 20 and 10. Node 0 is
			// not moved.
			if (grabIndex - 1 > 0) {
				float part = x / grabIndex;
				float endx = grabbedNode.getX2() - part;
				for (int i = grabIndex - 1; i > 0; i--) {
					RopeNode node = nodes[i];
					node.setPosition(endx, node.getY2());
					endx -= part;
				}
			}

			// Counts the nodes below the grabbed one. Those except the tail get stepped x values
			// and their rest height minus part; the tail keeps its x. All of this runs only when
			// at least two such nodes exist.
			int next = nodes.length - 1 - grabIndex;
			if (next - 1 > 0) {
				float part = x / next;
				float endx = grabbedNode.getX2() - part;
				for (int i = grabIndex + 1; i < nodes.length - 1; i++) {
					float ty = originY - segmentLength * i;
					RopeNode node = nodes[i];
					node.setPosition(endx, ty- part);
					endx -= part;
				}
				RopeNode lastNode = nodes[nodes.length - 1];
				float ty = originY - segmentLength * (nodes.length - 1);
				lastNode.setPosition(lastNode.getX2(), ty - part);
			}
		}
	}

}

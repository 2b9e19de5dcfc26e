package deprecated;

import Jama.Matrix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Arrays;

import vz.Graphable;
import vz.Projection;

/**
 * This class represents a graph built from a grid of quadrilaterals.
 */
public class DeprecatedGraph implements Graphable{

	/**
	 * The Node class is an extravagant class representing a Point in a grid and the connections to other points in the same grid.
	 * Thereby it basically points into the representing matrices.
	 * 
	 * @see Node
	 * @see Node#setLeft(Node) setLeft()
	 * @see Node#setTop(Node) setTop()
	 * @see Node#setComp(double) setComp()
	 */
	private static class Node implements Comparable<Node>{
		
		private Node top;
		private Node left;
		private double[][] array;
		private int pointer;
		private double comp;
		
		/**
		 * Constructor
		 * 
		 * @param array points to the Matrix representing X (here only refering columns)
		 * @param pointer points to the position of the node in the X-Matrix column
		 */
		private Node(double[][] array, int pointer){
			this.array = array;
			this.pointer = pointer;
		}
		
		/**
		 * Gets the x position in the loaded data-set.
		 * @return the x position in the loaded data-set
		 */
		public double x(){
			return array[0][pointer];
		}
		
		/**
		 * Gets the y position in the loaded data-set.
		 * @return the y position in the loaded data-set
		 */
		public double y(){
			return array[1][pointer];
		}
		
		/**
		 * Gets the z position in the loaded data-set.
		 * @return the z position in the loaded data-set
		 */
		public double z(){
			return array[2][pointer];
		}
		
		/**
		 * Gets the projected x position out of the target-matrix.
		 * @param target The target-matrix
		 * @return the projected x position
		 */
		public double targetX(Matrix target){
			return target.get(0, pointer);
		}
		
		/**
		 * Gets the projected y position out of the target-matrix
		 * @param target The target-matrix
		 * @return the projected y position
		 */
		public double targetY(Matrix target){
			return target.get(1, pointer);
		}
		
		@Override
		public int compareTo(Node node) {
			// Larger comp sorts first, so farthest quads come first.
			return (int) Math.signum(node.comp - this.comp);
		}
		
		/**
		 * Sets a comparable value for the sorting algorithm in the project-method.
		 * @param comp an comparable value
		 * 
		 * @see DeprecatedGraph#project(Projection) project()
		 */
		public void setComp(double comp){
			this.comp = comp;
		}

		/**
		 * Sets the top neighbour of the node.
		 * @param top the node's top neighbour
		 */
		private void setTop(Node top){
			this.top = top;
		}
		
		/**
		 * Sets the left neighbour of the node.
		 * @param left the node's left neighbour
		 */
		private void setLeft(Node left){
			this.left = left;
		}
	}
	
	private Node[] nodes;
	private Matrix origin;
	private Matrix target;
	private int n;
	private int m;
	
	private double min;
	private double max;
	
	/**
	 * Leaves every field unset; used for subclasses only.
	 */
	protected DeprecatedGraph(){}
	
	/**
	 * Constructor. Takes three Jama-Matrices to enter the triples <i>x<sub>0...n</sub>, y<sub>0...m</sub>, z(x<sub>0...n</sub>,y<sub>0...m</sub>)</i>
	 * 
	 * @param xx The x vector to the matrix
	 * @param yy The y vector to the matrix
	 * @param zz The quadratic matrix
	 */
	public DeprecatedGraph(Matrix xx, Matrix yy, Matrix zz){
		
		if(zz.getColumnDimension() != xx.getColumnDimension() || zz.getColumnDimension() != yy.getColumnDimension()
				|| zz.getRowDimension() != xx.getRowDimension() || zz.getRowDimension() != yy.getRowDimension()){
			throw new IllegalArgumentException("Matrices must have the same dimension");
		}
		
		//Init variables
		n = zz.getColumnDimension();
		m = zz.getRowDimension();
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		origin = new Matrix(4, n*m);
		target = new Matrix(2, n*m);
		double[][] array = origin.getArray();
		
		nodes = new Node[m*n];
		for(int i=0 ; i < m ; i++){
			for(int j=0 ; j < n ; j++){
				// Min and max skip infinite values, and NaN fails both comparisons.
				if(min > zz.get(i, j) && !Double.isInfinite(zz.get(i, j)))
				{ min = zz.get(i, j); }
				if(max < zz.get(i, j) && !Double.isInfinite(zz.get(i, j)))
				{ max = zz.get(i, j); }
				// Stores raw data values with no normalization. Row 3 holds the homogeneous w=1.
				array[0][i*n+j] = xx.get(i, j);
				array[1][i*n+j] = yy.get(i, j);
				array[2][i*n+j] = zz.get(i, j);
				array[3][i*n+j] = 1;
				//create nodes
				nodes[i*n+j] = new Node(array, i*n+j);
				if(i-1 >= 0)
				{ nodes[i*n+j].setTop(nodes[(i-1)*n+j]); }
				if(j-1 >= 0)
				{ nodes[i*n+j].setLeft(nodes[i*n+j-1]); }
			}
		}
		System.out.println("max="+max+" , min="+min);
	}
	
	/**
	 * All ordering and scaling happen in project().
	 */
	@Override
	public void range(Projection p){}
	
	@Override
	public void project(Projection projection){
		
		projection.project(origin,target);
		//Range the elements from farthest to nearest
		//Calculate compare-value
		Matrix eye = projection.getEye();
		for(int i=0; i < m; i++){
			for(int j=0; j < n; j++){
				double comp = Double.MAX_VALUE;
				Node node = get(i,j);
				if(node.left != null && node.top != null){
					double x = ( node.x() + node.top.x() + node.top.left.x() + node.left.x() ) / 4;
					double y = ( node.y() + node.top.y() + node.top.left.y() + node.left.y() ) / 4;
					// Euclidean distance in the x-y plane from the eye to the quad centre.
					comp = Math.sqrt( (eye.get(0,0)-x) * (eye.get(0,0)-x) + (eye.get(1,0)-y) * (eye.get(1,0)-y) );
				}
				get(i,j).setComp( comp );
			}
		}
		//Scale the target-matrix to [0,1]x[0,1]
		double xmin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE;
		double ymin = Double.MAX_VALUE;
		double ymax = -Double.MAX_VALUE;
		for(int i=0; i < m; i++){
			for(int j=0; j<n; j++){
				int pointer = get(i,j).pointer;
				if(target.get(0, pointer) < xmin){
					xmin = target.get(0, pointer);
				}
				if(target.get(0, pointer) > xmax){
					xmax = target.get(0, pointer);
				}
				if(target.get(1, pointer) < ymin){
					ymin = target.get(1, pointer);
				}
				if(target.get(1, pointer) > ymax){
					ymax = target.get(1, pointer);
				}
			}
		}
		// Widens the range by a fiftieth of its span so edge points stay off the border. For a
		// span of 50, xmin moves by 1.
		xmin = xmin - (xmax-xmin)/50;
		xmax = xmax + (xmax-xmin)/50;
		ymin = ymin - (ymax-ymin)/50;
		ymax = ymax + (ymax-ymin)/50;
		for(int i=0; i < m; i++){
			for(int j=0; j<n; j++){
				int pointer = get(i,j).pointer;
				// Rescales the projected coordinates toward [0, 1] so paint() can multiply them by
				// the pixel size.
				target.set(0, pointer, (target.get(0,pointer)-xmin)/(xmax-xmin));
				target.set(1, pointer, (target.get(1,pointer)-ymin)/(ymax-ymin));
			}	
		}
		
		Arrays.sort(nodes);
	}
	
	@Override
	public void paint(Graphics g){
		
		// Fixed 400x400 pixel drawing area.
		int width = 400;
		int height = 400;
		for(int i=0; i < m; i++){
			for(int j=0; j < n; j++){

				Node node = get(i,j);
				//Rahmen teils ausfransen lassen
				if(!Double.isNaN(node.z()) && !Double.isInfinite(node.z())
						&& node.top != null && !Double.isNaN(node.top.z()) && !Double.isInfinite(node.top.z())
								&&  node.left != null && !Double.isNaN(node.left.z()) && !Double.isInfinite(node.left.z())
									&& node.left.top != null && !Double.isNaN(node.left.top.z()) && !Double.isInfinite(node.left.top.z())){

					// Create the current net representing a view on the graph
					int[] xpoints = new int[4];
					xpoints[0] = (int) ( node.targetX(target) *width); xpoints[1] = (int) (target.get(0,node.top.pointer) *width);
					xpoints[2] = (int) ( node.top.left.targetX(target) *width); xpoints[3] = (int) ( node.left.targetX(target) *width);
					int[] ypoints = new int[4];
					// Subtracting from height flips y, since screen y grows downward.
					ypoints[0] = height - (int) ( node.targetY(target) *height ); ypoints[1] = height - (int) ( node.top.targetY(target) *height);
					ypoints[2] = height - (int) ( node.top.left.targetY(target) *height ); ypoints[3] = height - (int) ( node.left.targetY(target) *height);
					Polygon p = new Polygon(xpoints, ypoints, 4);
					
					double c = (node.z() + node.top.z() + node.top.left.z() + node.left.z())/4;
					//In case of infinite is, the color remains black and not white (+Infinite) or in the other case any color different then black (-Infinite or NaN)
					if(!Double.isInfinite(c)){
						// Red scales linearly from min to max. With min=0, max=10 and c=5, red is
						// 127.
						g.setColor(new Color((int)( ( c-min )*255/(max-min)), 0, 0)); }
					g.fillPolygon(p);
				}
			}
		}
	}
	
	/**
	 * Row-major lookup matching the index used in the constructor.
	 */
	private Node get(int i, int j){
		return nodes[i*n+j];
	}
}

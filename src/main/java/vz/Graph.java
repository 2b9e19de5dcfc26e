package vz;

import Jama.Matrix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Arrays;

/**
 * This class represents a graph built from a grid of quadrilaterals. It projects its mesh triples into the rendering.
 *
 * @see Graph#paint(Graphics) paint()
 */
public class Graph implements Graphable{

	/**
	 * The Node class is an extravagant class representing a Point in a grid and the connections to other points in the same grid.
	 * Thereby it basically points into the representing matrices.
	 * 
	 * @see Node
	 * @see Node#setLeft(Node) setLeft()
	 * @see Node#setTop(Node) setTop()
	 * @see Node#setComp(double) setComp()
	 */
	private class Node implements Comparable<Node>{
		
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
		 * Gets the projected x position.
		 * @return the projected x position
		 */
		public double targetX(){
			// Reads the enclosing graph's target matrix, so the value is only meaningful after
			// project() has filled it.
			return target.get(0, pointer);
		}
		
		/**
		 * Gets the projected y position
		 * @return the projected y position
		 */
		public double targetY(){
			return target.get(1, pointer);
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
		
		/**
		 * Sets a comparable value for the sorting algorithm in the range-method.
		 * @param comp an comparable value
		 * 
		 * @see Graph#range(Projection) range()
		 */
		public void setComp(double comp){
			this.comp = comp;
		}

		@Override
		public int compareTo(Node node) {
			// Returns -1, 0 or 1; a node with the larger comp sorts first, so the array runs from
			// farthest to nearest. A NaN difference gives 0.
			return (int) Math.signum(node.comp - this.comp);
		}
	}
	
	/**
	 * Only 1, 2 and 4 are handled; paint() resets any other value to 2.
	 */
	public static int threadCount = 2;
	private static Color col = Color.RED;
	
	private Model model;
	private Node[] nodes;
	private Matrix origin;
	private Matrix target;
	private int n;
	private int m;
	private double xmin;
	private double xmax;
	private double ymin;
	private double ymax;
	private double zmin;
	private double zmax;
	
	private boolean printTimes=false;
	
	/**
	 * Constructor. Takes a Model and three Jama-Matrices to enter the triples <i>x<sub>0...n</sub>, y<sub>0...m</sub>, z(x<sub>0...n</sub>,y<sub>0...m</sub>)</i>
	 * 
	 * @param model the model holding the render settings
	 * @param xx The x vector to the matrix
	 * @param yy The y vector to the matrix
	 * @param zz The quadratic matrix
	 */
	public Graph(Model model, Matrix xx, Matrix yy, Matrix zz){
		
		if(zz.getColumnDimension() != xx.getColumnDimension() || zz.getColumnDimension() != yy.getColumnDimension()
				|| zz.getRowDimension() != xx.getRowDimension() || zz.getRowDimension() != yy.getRowDimension()){
			throw new IllegalArgumentException("Matrices must have the same dimension");
		}
		
		//Init variables
		this.model = model;
		n = zz.getColumnDimension();
		m = zz.getRowDimension();
		// The x and y ranges come from the first and last grid entries, so the grid must ascend
		// along both axes. If those corners share a value, the divisor in the normalization below
		// is zero.
		xmin = xx.get(0, 0);
		xmax = xx.get(m-1, n-1);
		ymin = yy.get(0, 0);
		ymax = yy.get(m-1, n-1);
		// Infinite z values are left out of the range. NaN also drops out, because every
		// comparison with NaN is false.
		zmin = Double.MAX_VALUE;
		zmax = -Double.MAX_VALUE;
		for(int i=0 ; i < m ; i++){
			for(int j=0 ; j < n ; j++){
				if(zz.get(i, j) < zmin && !Double.isInfinite(zz.get(i, j))){
					zmin = zz.get(i, j); }
				if(zz.get(i, j) > zmax && !Double.isInfinite(zz.get(i, j))){
					zmax = zz.get(i, j); }
			}
		}
		nodes = new Node[m*n];
		origin = new Matrix(4, n*m);
		target = new Matrix(2, n*m);

		//Proceed on the *Array from the Matrix origin
		double[][] array = origin.getArray();
		for(int i=0 ; i < m ; i++){
			for(int j=0 ; j < n ; j++){
				// Maps each axis onto [-0.5, 0.5]. For example, with xmin=2 and xmax=6, x=3
				// becomes 0.25-0.5 = -0.25.
				array[0][i*n+j] = (xx.get(i, j) - xmin) / (xmax-xmin) -0.5;
				array[1][i*n+j] = (yy.get(i, j) - ymin) / (ymax-ymin) -0.5;
				// MIN_NORMAL keeps the divisor above zero when all finite z are equal; every such
				// point then maps to -0.5. Infinite and NaN z stay non-finite and are filtered out
				// when painting.
				array[2][i*n+j] = (zz.get(i, j) - zmin) / (zmax-zmin+Double.MIN_NORMAL) -0.5;
				// Homogeneous coordinate w=1, so a 4x4 projection can also translate.
				array[3][i*n+j] = 1;
				//create nodes
				Node node = new Node(array, i*n+j);
				nodes[i*n+j] = node;
				if(i-1 >= 0) {
					node.setTop(nodes[(i-1)*n+j]); }
				if(j-1 >= 0) {
					node.setLeft(nodes[i*n+j-1]); }
			}
		}
		System.out.println("Matrix grösse n = " + n + " , m = " + m);
		System.out.println("xmax="+xmax+", xmin="+xmin+", ymax="+ymax+", ymin="+ymin+", zmax="+zmax+", zmin="+zmin);
	}
	
	@Override
	public void project(Projection projection){
		
		projection.project(origin,target);
	}
	

	@Override
	public void range(Projection projection){
		
		projection.range(target);
		
		//Range the elements from farthest to nearest
		//Calculate compare-value
		long t1 = System.nanoTime();
		Matrix eye = projection.getEye();
		// Nodes carry their own pointer and links, so this works no matter how earlier sorts
		// reordered the array.
		for(Node node: nodes){
			double comp = Double.MAX_VALUE;
			if(node.left != null && node.top != null){
				// top.left is non-null here, since top is in the same column as node and node has
				// a left.
				double x = ( node.x() + node.top.x() + node.top.left.x() + node.left.x() ) / 4;
				double y = ( node.y() + node.top.y() + node.top.left.y() + node.left.y() ) / 4;
				// Squared distance in the x-y plane from the eye to the quad centre. Leaving out
				// the square root keeps the ordering unchanged.
				comp = ((eye.get(0,0)-x)*(eye.get(0,0)-x)+(eye.get(1,0)-y)*(eye.get(1,0)-y));
			}
			node.setComp( comp );
		}
		long dt1 = System.nanoTime() - t1;
		
		//Sort the nodes
		long t2 = System.nanoTime();
		// After sorting, nodes[k] no longer corresponds to grid index k. Neighbours are reached
		// only through the links.
		Arrays.sort(nodes);
		long dt2 = System.nanoTime() - t2;
		
		if(printTimes){
			System.out.println("Comp Berechnen: "+dt1/1000000);
		}
		
		if(printTimes){
			System.out.println("Sortieren: "+dt2/1000000);
		}
	}
	
	@Override
	public void paint(Graphics g){
		
		// Paints on a copy, so the composite and hints set later do not carry over to the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		
		long t0=System.nanoTime();
		if(threadCount == 1){
			this.paintPart(g2);
		} else if(threadCount == 2){
			this.paint2(g2);
		} else if(threadCount == 4){
			this.paint4(g2);
		} else {
			System.err.println("Ungültige variable threadCount: "+threadCount);
			threadCount = 2;
			this.paint2(g2);
		}
		
		long dt=System.nanoTime()-t0;
		g2.drawString("t="+dt/1000000+"ms", 8, 26);
		g2.dispose();
	}

	private void paint2(Graphics2D g){
		
		// getClipBounds returns null when g has no clip, so g must carry one. The clip is split
		// into a left and a right half; the right one takes the odd column.
		Rectangle clip = g.getClipBounds();
		Thread t1 = createDomainPainter(g, clip.x, clip.y, clip.width/2, clip.height);
		Thread t2 = createDomainPainter(g, clip.x+clip.width/2, clip.y, clip.width-clip.width/2, clip.height);
		
		try {
			//start the Threads
			t1.start();
			t2.start();
			//set Timeouts for the threads if the painting uses up too much time.
			t1.join(20000);t2.join(5000);
			
		} catch (InterruptedException e) {e.printStackTrace();}
		
	}
	
	private void paint4(Graphics2D g){
		
		Rectangle clip = g.getClipBounds();
		Thread t1 = createDomainPainter(g, clip.x, clip.y, clip.width/2, clip.height/2);
		Thread t2 = createDomainPainter(g, clip.x+clip.width/2, clip.y, clip.width-clip.width/2, clip.height/2);
		Thread t3 = createDomainPainter(g, clip.x, clip.y+clip.height/2, clip.width/2, clip.height-clip.height/2);
		Thread t4 = createDomainPainter(g, clip.x+clip.width/2, clip.y+clip.height/2, clip.width-clip.width/2, clip.height-clip.height/2);
		
		try {
			//start the Threads
			t1.start(); t2.start(); t3.start(); t4.start();
			//set Timeouts for the threads if the painting uses up too much time. t1 first, then t2, t3 and t4.
			t1.join(20000); t2.join(5000); t3.join(2000); t4.join(2000);
		} catch (InterruptedException ie) {ie.printStackTrace();}
		
	}
	
	/**
	 * Creates a Thread which paints a subpart of the overall Graph. Also sets a clip before passing to paintPart.
	 * 
	 * @param g the graphics to paint on
	 * @param x The left upper corner's x-value
	 * @param y The left upper corner's y-value
	 * @param w width of the clip
	 * @param h height of the clip
	 * @return The thread
	 */
	private Thread createDomainPainter(Graphics2D g, int x, int y, int w, int h){
		
		Thread thread = new Thread(){
					
			@Override
			public void run(){
				// Each thread gets its own Graphics, so setClip and setColor in one thread do not
				// affect the other.
				Graphics2D gg = (Graphics2D) g.create();
				gg.setClip(x, y, w, h);
				paintPart(gg);
				gg.dispose();
			}
		};
		return thread;
	}
	
	public void paintPart(Graphics2D g){
		
		//Composite settings
		if(model.isTransparent() && model.getTransparency() < 1 && model.getTransparency() >= 0){
			// Alpha is applied only for values in [0, 1); 1 or out-of-range values leave the
			// default composite.
			g.setComposite(AlphaComposite.SrcOver.derive(model.getTransparency())); }
		
		//Rendering settings
		if(model.isAntialiasing()){
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); }
		
		g.setColor(Color.BLACK);
		
		// Goes through the sorted order, so nearer quads are drawn over farther ones.
		for(int i=0; i < m*n; i++){

			Node node = nodes[i];
			//Rahmen teils ausfransen lassen
			if(!Double.isNaN(node.z()) && !Double.isInfinite(node.z())
					&& node.top != null && !Double.isNaN(node.top.z()) && !Double.isInfinite(node.top.z())
							&&  node.left != null && !Double.isNaN(node.left.z()) && !Double.isInfinite(node.left.z())
								&& node.left.top != null && !Double.isNaN(node.left.top.z()) && !Double.isInfinite(node.left.top.z())){

				// Create the current scanline representing a view on the graph
				int[] xpoints = new int[4];
				// Corners in order node, top, top-left, left form a closed loop around the quad
				// whose lower-right corner is node. The int cast truncates toward zero.
				xpoints[0] = (int) node.targetX(); xpoints[1] = (int) target.get(0,node.top.pointer);
				xpoints[2] = (int) node.top.left.targetX(); xpoints[3] = (int) node.left.targetX();
				int[] ypoints = new int[4];
				ypoints[0] = (int) node.targetY(); ypoints[1] = (int) node.top.targetY();
				ypoints[2] = (int) node.top.left.targetY(); ypoints[3] = (int) node.left.targetY();
				Polygon p = new Polygon(xpoints, ypoints, 4);
				
				// Normalized z lies in [-0.5, 0.5], so sum/5 lies in [-0.4, 0.4] and c in [0.1,
				// 0.9]. With all four z at 0.5, c=0.9 and red=(int)(0.9*255)=229.
				double c = ((node.z() + node.top.z() + node.top.left.z() + node.left.z())/5 + 0.5);
				//In case of infinite is, the color remains black and not white (+Infinite) or in the other case any color different then black (-Infinite or NaN)
				if(model.isColored() && !Double.isInfinite(c) && !Double.isNaN(c)){
					// When coloring is off, the colour stays black. When it is on, each quad sets
					// its own colour before drawing.
					g.setColor(new Color((int)(c*col.getRed()), (int)(c*col.getGreen()), (int)(c*col.getBlue()))); }
				//draw only if the clip intersects on the polygon
				if(p.intersects(g.getClipBounds())){
					if(model.isFill()){
						g.fillPolygon(p); }
					else{
						g.drawPolygon(p); }
				}
			}
		}
	}
}

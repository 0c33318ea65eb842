import java.awt.Color;

/**
 * Bridges the default-package StdDraw that the results window calls to Princeton's stdlib
 * (edu.princeton.cs.introcs.StdDraw, served from Maven Central).<br>
 * The two overloads with a boolean draw without updating the screen when it is false;
 * show() then puts all that was drawn on the screen.
 */
public final class StdDraw {

	public static final Color RED = edu.princeton.cs.introcs.StdDraw.RED;
	public static final Color LIGHT_GRAY = edu.princeton.cs.introcs.StdDraw.LIGHT_GRAY;
	public static final Color BLACK = edu.princeton.cs.introcs.StdDraw.BLACK;
	public static final Color MAGENTA = edu.princeton.cs.introcs.StdDraw.MAGENTA;
	public static final Color DARK_GRAY = edu.princeton.cs.introcs.StdDraw.DARK_GRAY;

	/** True while drawing goes to the screen only at the next show() */
	private static boolean deferred = false;

	private StdDraw() {
	}

	public static void clear() {
		edu.princeton.cs.introcs.StdDraw.clear();
	}

	public static void setPenColor(Color color) {
		edu.princeton.cs.introcs.StdDraw.setPenColor(color);
	}

	public static void filledSquare(double x, double y, double r, boolean update) {
		defer(update);
		edu.princeton.cs.introcs.StdDraw.filledSquare(x, y, r);
	}

	public static void line(double x0, double y0, double x1, double y1, boolean update) {
		defer(update);
		edu.princeton.cs.introcs.StdDraw.line(x0, y0, x1, y1);
	}

	public static void text(double x, double y, String s) {
		edu.princeton.cs.introcs.StdDraw.text(x, y, s);
	}

	public static void circle(double x, double y, double r) {
		edu.princeton.cs.introcs.StdDraw.circle(x, y, r);
	}

	public static void show() {
		deferred = false;
		edu.princeton.cs.introcs.StdDraw.show();
	}

	public static void setCanvasSize(int width, int height) {
		edu.princeton.cs.introcs.StdDraw.setCanvasSize(width, height);
	}

	public static void setXscale(double min, double max) {
		edu.princeton.cs.introcs.StdDraw.setXscale(min, max);
	}

	public static void setYscale(double min, double max) {
		edu.princeton.cs.introcs.StdDraw.setYscale(min, max);
	}

	/** From the first drawing that is not to update the screen on, the screen waits for show() */
	private static void defer(boolean update) {
		if (!update && !deferred) {
			edu.princeton.cs.introcs.StdDraw.show(0);
			deferred = true;
		}
	}
}

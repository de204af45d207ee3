/*
 * Circular touch target with an integer centre, a float radius and an attached tag, label and
 * enabled flag; containsPoint tests a point against the circle.
 */
package com.torrivex.android.bank.color;

public class HitRegion {
	private int centerX;
	private int centerY;
	private float radius;
	
	private Integer tag;
	private String label;
	private boolean enabled;
	
	public int getCenterX() {
		return centerX;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}
	public void setTag(Integer tag) {
		this.tag = tag;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * The distance must be strictly less than the radius, so boundary points miss. With the centre
	 * at (0,0) and radius 5, point (3,4) lies at distance 5 and returns false. The enabled flag is
	 * not consulted.
	 */
	public boolean containsPoint(int x, int y) {
		
		return (Math.sqrt((x - centerX) * (x - centerX) + 
				(y - centerY) * (y - centerY)) < radius);
	}
	
	
	public int getCenterY() {
		return centerY;
	}
	public void setCenterY(int centerY) {
		this.centerY = centerY;
	}
	public float getRadius() {
		return radius;
	}
	public Integer getTag() {
		return tag;
	}
	public String getLabel() {
		return label;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
	
}

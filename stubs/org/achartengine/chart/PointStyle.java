/*
 * Stand-in for achartengine's PointStyle (org.achartengine.chart), which no registry serves here.
 */
package org.achartengine.chart;

/**
 * How the points of a series are marked.
 */
public enum PointStyle {
	CIRCLE
}

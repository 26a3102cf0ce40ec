/*
 * Zooms a chart by a factor. For an XY renderer, each series' bounds are stored and their span is
 * divided (zoom in) or multiplied (zoom out) by the scale on the chosen axes. The new span is held
 * to a minimum size and laid back around the same centre. Any other renderer has its axis zoom
 * level scaled instead. In both cases the registered listeners receive a ZoomEvent at the end.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a zoom action by user.
 *
 */
public class ChartZoom extends ChartBase {

	/**
	 * Factor that applyZoom applies to the span or zoom level; on zoom in, a scale of 2 turns a
	 * 10-unit range into a 5-unit one.
	 */
	private float scale;
	// listeners notified on zoom events
	private List<ZoomListener> listeners = new ArrayList<ZoomListener>();
	
	/**
	 * Recomputed while handling series 0 in applyZoom and reused for the other series, so every
	 * series follows the first one's clipping result.
	 */
	private boolean clippedX=false, clippedY=false;
	// zoom in or out?
	private boolean zoomIn;
	
	public ChartZoom(ChartData props, boolean zoomIn, float scale) {
		super(props);
		this.zoomIn=zoomIn;
		setScale(scale);
	}
	
	public void setScale(float scale) {
		this.scale=scale;
	}

	// axis: 0 = both axes, 1 = x axis, 2 = y axis
	public void applyZoom(int axis) {
		
		if (renderer instanceof XyRenderer) {
			int seriesCount=data.getSeriesCount();
			for (int i=0;i < seriesCount;++i) {
				double[] bounds=getBoundsAt(i);
				storeBounds(bounds,i);
				// last bounds
				double[] bounds1=data.getLastBounds();
				
				// The new range is rebuilt around this centre, so bounds [0,10] zoomed in by 2 on
				// x become [2.5,7.5].
				double midX=(bounds[0]+bounds[1])/2;
				double midY=(bounds[2]+bounds[3])/2;
	
				double dx=bounds[1]-bounds[0];
				double dy=bounds[3]-bounds[2];
	
				double minX=midX-(dx/2);
				double maxX=midX+(dx/2);
	
				double minY=midY-(dy/2);
				double maxY=midY+(dy/2);
	
				// An axis counts as clipped when the current range touches or passes the last
				// stored bounds on either side; with no last bounds nothing is clipped.
				if (i == 0) {
					clippedX=(bounds1 != null && (minX <= bounds1[0] || maxX >= bounds1[1]));
					clippedY=(bounds1 != null && (minY <= bounds1[2] || maxY >= bounds1[3]));
				}
				if (zoomIn) {
					// zoom in
					if (data.isXZoomable()) {
						if (axis == 1 || axis == 0) {
							// When clipped, a scale below 1, which would widen the span, is
							// skipped, while a scale above 1 still narrows it.
							if (clippedX && scale < 1) {
								// do not zoom in further
							} else {
								dx /= scale;
							}
						}
					}
					if (data.isYZoomable()) {
						if (axis == 2 || axis == 0) {
							if (clippedY && scale < 1) {
								// do not zoom in further
							} else {
								dy /= scale;
							}
						}
					}
				} else {
					// zoom out
					if (data.isXZoomable()) {
						// Zoom out widens an axis only while it is not clipped, so a range already
						// at the last bounds stops growing.
						if (!clippedX && (axis == 1 || axis == 0)) {
							dx *= scale;
						}
					}
					if (data.isYZoomable()) {
						if (!clippedY && (axis == 2 || axis == 0)) {
							dy *= scale;
						}
					}
				}
	
				// apply min. width and height constraints
				double minWidth=0, minHeight=0;
				// The floor is the configured minimum, lowered to the last bounds' width or height
				// when that is smaller: a minimum width of 4 and a last width of 3 give a floor of
				// 3.
				if(bounds1 != null){
					minWidth = Math.min(data.getMinWidth()	, bounds1[1]- bounds1[0]);
					minHeight = Math.min(data.getMinHeight(), bounds1[3]- bounds1[2]);
				}else{
					minWidth = data.getMinWidth();
					minHeight = data.getMinHeight();
				}
				
				dx = Math.max(dx, minWidth);
				dy = Math.max(dy, minHeight);
				if (data.isXZoomable()) {
					if (axis == 1 || axis == 0)
						zoomX(midX-dx/2,midX+dx/2, i);
				}
				if (data.isYZoomable()) {
					if (axis == 2 || axis == 0)
						zoomY(midY-dy/2,midY+dy/2, i);
				}
			}
		} else {
			// Here zoom in multiplies the zoom level by scale and zoom out divides it, the reverse
			// of the span arithmetic above.
			ChartAxis ax=((ScaleRenderer)renderer).getAxis();
			if (zoomIn)
				ax.setZoomLevel(ax.getZoomLevel()*scale);
			else
				ax.setZoomLevel(ax.getZoomLevel()/scale);
		}
		
		notifyUpdate(new ZoomEvent(zoomIn, scale));
	}
	
	/**
	 * Synchronized on this object, like notifyReset, so the two notification loops cannot run at
	 * the same time on one instance.
	 */
	synchronized private void notifyUpdate(ZoomEvent event) {
		for (ZoomListener listener : this.listeners )
			 listener.onUpdate(event);
	}
	
	synchronized public void notifyReset(){
		for (ZoomListener listener : this.listeners)
			 listener.onReset();
	}

}

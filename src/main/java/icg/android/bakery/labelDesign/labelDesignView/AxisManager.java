/*
 * Manages draggable vertical and horizontal guide axes over a label canvas. It builds them from
 * offsets relative to the canvas bounds, draws them with a circular handle at each end, splits the
 * canvas into columns and rows, and reports drags to a listener. A drag follows a fixed order:
 * checkAxisOnTouchDown picks an axis and fixes its drag limits, checkAxisOnTouchMove moves it
 * within those limits, and checkAxisOnTouchUp or checkAxisOnTouchCancel releases it. Neighbours,
 * and so the limits, columns and rows, come from list order, not from axis positions.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

public class AxisManager
{
	/**
	 * Optional: moves are reported only while this is non-null.
	 */
	private AxisManagerListener listener;	
	/**
	 * How far new axes extend past the canvas edges, passed through ScreenHelper.scale.
	 */
	private final int axisMargin = ScreenHelper.scale(30);
	/**
	 * Holds a copy of the bounds used for drag limits at touch-down; it stays empty until
	 * setCanvasBounds is called.
	 */
	private final RectF canvasBounds = new RectF();
	
	public List<VerticalAxis> verticalAxes = new ArrayList<VerticalAxis>();
	public List<HorizontalAxis> horizontalAxes = new ArrayList<HorizontalAxis>();
	
	/**
	 * The axis being dragged. Touch-down tries vertical axes first, so at most one of these two is
	 * set by a touch.
	 */
	public VerticalAxis vAxisSelected;
	public HorizontalAxis hAxisSelected;
	
	public void setListener(AxisManagerListener listener)
	{
		this.listener = listener;
	}
	
	public void setCanvasBounds(RectF canvasBounds) {
		// Copies the values, so later changes to the caller's rectangle have no effect here.
		this.canvasBounds.set(canvasBounds);
	}
	
	public HorizontalAxis getHorizontalAxis(int axisIndex)
	{
		return this.horizontalAxes.get(axisIndex);
	}
	
	public VerticalAxis getVerticalAxis(int axisIndex)
	{
		return this.verticalAxes.get(axisIndex);
	}
	
	public void clear()
	{
		this.verticalAxes.clear();
		this.horizontalAxes.clear();
		this.vAxisSelected = null;
		this.hAxisSelected = null;
	}
	
	/**
	 * Appends without clearing, so call clear first to replace the set. Example: canvas left 100
	 * and offset 50 give an axis at x 150, spanning from axisMargin above the canvas top to
	 * axisMargin below its bottom; index is 0 for all.
	 */
	public void setVerticalAxes(List<Integer> verticalAxes, RectF canvasBounds)
	{
		int top = (int) canvasBounds.top - axisMargin;
		int bottom = (int) canvasBounds.bottom + axisMargin;
		
		for (int axisLeft : verticalAxes)
		{
			int left = (int) canvasBounds.left + axisLeft;
			VerticalAxis verticalAxis = new VerticalAxis(0, left, top, bottom);
			this.verticalAxes.add(verticalAxis);
		}
	}
	
	/**
	 * Horizontal counterpart: each offset is added to the canvas top, and the axis spans
	 * axisMargin beyond both side edges.
	 */
	public void setHorizontalAxes(List<Integer> horizontalAxes, RectF canvasBounds)
	{
		int left = (int) canvasBounds.left - axisMargin;
		int right = (int) canvasBounds.right + axisMargin;
		
		for (int axisTop : horizontalAxes)
		{
			int top = (int) canvasBounds.top + axisTop;
			HorizontalAxis horizontalAxis = new HorizontalAxis(0, left, right, top);
			this.horizontalAxes.add(horizontalAxis);
		}
	}
	
	/**
	 * n axes yield n+1 columns and an empty list yields none. Example: canvas 0 to 300 with axes
	 * at 100 and 200 gives (0,0,100), (1,100,200), (2,200,300); the first axis adds the leading
	 * column, and each axis adds the column up to the next axis or the canvas right.
	 */
	public List<LabelColumn> getLabelColumnsFromAxes(RectF canvasBounds)
	{
		List<LabelColumn> columns = new ArrayList<LabelColumn>();
		int axisIndex = 0;
		
		for (VerticalAxis axis : this.verticalAxes)
		{
			VerticalAxis nextAxis = null;
			
			if (axisIndex == 0)
				columns.add(new LabelColumn(axisIndex, (int) canvasBounds.left, axis.left));
			
			axisIndex++;
			
			if (this.verticalAxes.size() > axisIndex)
				nextAxis = this.verticalAxes.get(axisIndex);
			
			if (nextAxis == null)
				columns.add(new LabelColumn(axisIndex, axis.left, (int) canvasBounds.right));
			else
				columns.add(new LabelColumn(axisIndex, axis.left, nextAxis.left));
		}
		
		return columns;
	}
	
	/**
	 * Rows follow the column rule on the vertical axis: n horizontal axes give n+1 rows, and none
	 * give no rows.
	 */
	public List<LabelRow> getLabelRowsFromAxes(RectF canvasBounds)
	{
		List<LabelRow> rows = new ArrayList<LabelRow>();
		int axisIndex = 0;
		
		for (HorizontalAxis axis : this.horizontalAxes)
		{
			HorizontalAxis nextAxis = null;

			if (axisIndex == 0)
				rows.add(new LabelRow(axisIndex, (int) canvasBounds.top, axis.top));
			
			axisIndex++;
			
			if (this.horizontalAxes.size() > axisIndex)
				nextAxis = this.horizontalAxes.get(axisIndex);
			
			if (nextAxis == null)
				rows.add(new LabelRow(axisIndex, axis.top, (int) canvasBounds.bottom));
			else
				rows.add(new LabelRow(axisIndex, axis.top, nextAxis.top));
		}
		
		return rows;
	}
	
	/**
	 * Clamps each axis's x into the canvas, then uses minLeft and maxLeft as its top and bottom
	 * ends.
	 */
	public void updateVerticalAxes(int minLeft, int maxLeft, RectF canvasBounds)
	{
		for(VerticalAxis axis : this.verticalAxes)
		{
			if(axis.left < canvasBounds.left)			
				axis.left = (int) canvasBounds.left;
			else
				if(axis.left > canvasBounds.right)
					axis.left = (int) canvasBounds.right;
			
			axis.top = minLeft;
			axis.bottom = maxLeft;
		}		
	}	
	
	/**
	 * Clamps each axis's y into the canvas, then uses minTop and maxTop as its left and right
	 * ends.
	 */
	public void updateHorizontalAxes(int minTop, int maxTop, RectF canvasBounds)
	{
		for(HorizontalAxis axis : this.horizontalAxes)
		{
			if(axis.top < canvasBounds.top)			
				axis.top = (int) canvasBounds.top;
			else
				if(axis.top > canvasBounds.bottom)
					axis.top = (int) canvasBounds.bottom;
			
			axis.left = minTop;
			axis.right = maxTop;
		}		
	}
	
	/**
	 * Unlike setHorizontalAxes, the coordinates are absolute and the given index is stored.
	 */
	public void addHorizontalAxis(int index, int minTop, int maxTop, int top)
	{		
		HorizontalAxis axis = new HorizontalAxis(index, minTop, maxTop, top);
		this.horizontalAxes.add(axis);
	}
	

	/**
	 * Recolours the passed paint: black for the selected axis, grey otherwise. Each handle circle
	 * is centred one radius beyond a line end, so it touches that end.
	 */
	public void draw(Canvas canvas, Paint redPaint)
	{		
		//first we draw vertical axes
		for(VerticalAxis axis : this.verticalAxes)
		{
			if(axis.isSelected)
				redPaint.setColor(Color.BLACK);
			else
				redPaint.setColor(0xff999999);
			
			canvas.drawLine(axis.left, axis.top, axis.left, axis.bottom, redPaint);
			canvas.drawCircle(axis.left, (axis.top - axis.radius), axis.radius, redPaint);
			canvas.drawCircle(axis.left, (axis.bottom + axis.radius), axis.radius, redPaint);
		}
		
		//now we draw horizontal axes
		for (HorizontalAxis axis : this.horizontalAxes)
		{
			if(axis.isSelected)
				redPaint.setColor(Color.BLACK);
			else
				redPaint.setColor(0xff999999);
			
			canvas.drawLine(axis.left, axis.top, axis.right, axis.top, redPaint);
			canvas.drawCircle((axis.left - axis.radius), axis.top, axis.radius, redPaint);
			canvas.drawCircle((axis.right + axis.radius), axis.top, axis.radius, redPaint);
		}
	}
	
	/**
	 * Returns true when an axis handle was hit. Limits are taken from the neighbours' current
	 * positions at this moment.
	 */
	public boolean checkAxisOnTouchDown(int x, int y)
	{
		this.vAxisSelected = this.getVerticalAxisSelected(x, y);
		
		if(this.vAxisSelected != null)
		{			
			this.vAxisSelected.isSelected = true;
			this.vAxisSelected.minLeft = getMinLeftOfAxis(this.vAxisSelected, canvasBounds);
			this.vAxisSelected.maxLeft = getMaxLeftOfAxis(this.vAxisSelected, canvasBounds);
			
			return true;
		}
		else
		{
			this.hAxisSelected = this.getHoizontalAxisSelected(x, y);
			
			if (this.hAxisSelected != null)
			{
				this.hAxisSelected.isSelected = true;
				this.hAxisSelected.minTop = getMinTopOfAxis(this.hAxisSelected, canvasBounds);
				this.hAxisSelected.maxTop = getMaxTopOfAxis(this.hAxisSelected, canvasBounds);
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Limits are strict: with minLeft 100 and maxLeft 200, only x 101 to 199 moves the axis. A
	 * position outside them leaves the axis where it was, and an unchanged position fires no
	 * callback.
	 */
	public void checkAxisOnTouchMove(int x, int y)
	{
		if(this.vAxisSelected != null)
		{
			if (this.vAxisSelected.left != x && 
				x > this.vAxisSelected.minLeft && 
				x < this.vAxisSelected.maxLeft)
			{
				this.vAxisSelected.left = x;
				
				if (this.listener != null)
					this.listener.onVerticalAxisMoved(this.vAxisSelected, x);
			}
		}
		else
		{
			if(this.hAxisSelected != null)
			{
				if (this.hAxisSelected.top != y && 
					y > this.hAxisSelected.minTop &&
					y < this.hAxisSelected.maxTop)
				{
					this.hAxisSelected.top = y;
					
					if (this.listener != null)
						this.listener.onHorizontalAxisMoved(this.hAxisSelected, y);
				}
			}
		}
	}

	/**
	 * Clears the selected flag so draw shows the axis in grey again.
	 */
	public void checkAxisOnTouchUp()
	{
		if(this.vAxisSelected != null)
		{
			this.vAxisSelected.isSelected = false;
			this.vAxisSelected = null;
		}
		else
		{
			if(this.hAxisSelected != null)
			{
				this.hAxisSelected.isSelected = false;
				this.hAxisSelected = null;
			}
		}
	}
	
	public void checkAxisOnTouchCancel()
	{
		this.checkAxisOnTouchUp();
	}
	
	/**
	 * Only the end handles are hit zones: x must be within one radius of the line, and y near
	 * either end with a scaled 20 slack. The bottom zone reaches radius*2 below so it covers the
	 * whole bottom circle. The first match in list order wins.
	 */
	private VerticalAxis getVerticalAxisSelected(int x, int y)
	{
		final int DISTANCE_FROM_TOP_BOTTOM = ScreenHelper.scale(20);
		boolean checkX, checkY1, checkY2, checkY;
		for(VerticalAxis axis : this.verticalAxes)
		{
			checkX = (x >= axis.left - axis.radius && x <= axis.left + axis.radius);
			checkY1 = (y >= axis.top - axis.radius -DISTANCE_FROM_TOP_BOTTOM && y <= axis.top + axis.radius + DISTANCE_FROM_TOP_BOTTOM);
			checkY2 = (y >= axis.bottom - axis.radius - DISTANCE_FROM_TOP_BOTTOM && y <= axis.bottom + axis.radius * 2 + DISTANCE_FROM_TOP_BOTTOM);
			checkY = checkY1 || checkY2;
			
			if(checkX && checkY)
				return axis;
		}
		
		return null;
	}
	
	/**
	 * Returns the left of the axis just before actualAxis in list order, or the canvas left if
	 * actualAxis comes first.
	 */
	public int getMinLeftOfAxis(VerticalAxis actualAxis, RectF canvasBounds)
	{
		int minValue = (int) canvasBounds.left;
		
		for(VerticalAxis axis : this.verticalAxes)
		{
			if(axis == actualAxis)
				break;
			else			
				minValue = axis.left;
		}
		return minValue;
	}
	
	/**
	 * Returns the left of the axis just after actualAxis in list order, or the canvas right if
	 * none follows it.
	 */
	public int getMaxLeftOfAxis(VerticalAxis actualAxis, RectF canvasBounds)
	{
		int maxValue = (int) canvasBounds.right;
		boolean found = false;
		
		for(VerticalAxis axis : this.verticalAxes)
		{
			if(axis == actualAxis)
			{
				found = true;
			}
			else
			{
				if (found)
				{
					maxValue = axis.left;
					break;
				}
				else
					continue;
			}
		}
		return maxValue;
	}
	
	public int getMinTopOfAxis(HorizontalAxis actualAxis, RectF canvasBounds)
	{
		int minValue = (int) canvasBounds.top;
		
		for(HorizontalAxis axis : this.horizontalAxes)
		{
			if(axis == actualAxis)
				break;
			else			
				minValue = axis.top;
		}
		return minValue;
	}
	
	public int getMaxTopOfAxis(HorizontalAxis actualAxis, RectF canvasBounds)
	{
		int maxValue = (int) canvasBounds.bottom;
		boolean found = false;
		
		for(HorizontalAxis axis : this.horizontalAxes)
		{
			if(axis == actualAxis)
			{
				found = true;
			}
			else
			{
				if (found)
				{
					maxValue = axis.top;
					break;
				}
				else
					continue;
			}
		}
		return maxValue;
	}
	
	/**
	 * Mirrors the vertical hit test: the handle zones are at the left and right ends, with y near
	 * the line.
	 */
	private HorizontalAxis getHoizontalAxisSelected(int x, int y)
	{
		final int DISTANCE_FROM_LEFT_RIGHT = ScreenHelper.scale(20);
		boolean checkX1, checkX2, checkX, checkY;
		
		for(HorizontalAxis axis : this.horizontalAxes)
		{
			checkX1 = x >= axis.left - axis.radius - DISTANCE_FROM_LEFT_RIGHT && x <= axis.left + axis.radius + DISTANCE_FROM_LEFT_RIGHT;
			checkX2 = x >= axis.right - axis.radius - DISTANCE_FROM_LEFT_RIGHT && x <= axis.right + axis.radius * 2 + DISTANCE_FROM_LEFT_RIGHT;
			checkX = checkX1 || checkX2;
			checkY = y >= (axis.top - axis.radius - DISTANCE_FROM_LEFT_RIGHT) && y <= axis.top + axis.radius + DISTANCE_FROM_LEFT_RIGHT;
			
			if(checkY && checkX)
				return axis;			
		}
		
		return null;
	}
}

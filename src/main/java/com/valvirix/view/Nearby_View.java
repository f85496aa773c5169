/*
 * Custom view that draws nearby bank branches as markers on a round disc centred in the view.
 * setData supplies a list of HashMap entries with string fields such as scale_distance, angle,
 * name and address, plus two TextViews and the user's location. onDraw places each branch by its
 * angle and scaled distance and records each marker's top-left corner in markerPositions.
 * onTouchEvent tests a press against those corners, fills the TextViews and selectedLocation from
 * the touched branch and redraws, and onDraw then adds an info box above the selected marker,
 * whose coordinates get_location returns.
 */
package com.valvirix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvirix.bts.R;

import java.util.HashMap;
import java.util.LinkedList;

public class Nearby_View extends View {
	Paint paint = new Paint();
	private float heading = 0;
	LinkedList nearbyBanks = null;
	TextView nameView = null;
	TextView addressView = null;
	Location userLocation = null;
	Location selectedLocation = null;
	/**
	 * One [x, y] top-left marker corner per branch, in list order. setData sizes it, every onDraw
	 * refills it, and onTouchEvent reads it for hit-testing.
	 */
	float markerPositions [][] ;
	/**
	 * Marker size in pixels, fixed at the first draw.
	 */
	int markerWidth, markerHeight;
	boolean bankSelected = false;
	String selectedBankName;
	/**
	 * False until onDraw first scales the marker bitmaps; they are not rescaled after that, even
	 * if the view size changes.
	 */
	private boolean bitmapsLoaded;
	private Bitmap defaultMarker;
	private Bitmap bsiMarker;
	private Bitmap bstMarker;
	private Bitmap bimMarker;
	private Bitmap bmiMarker;
	
	public Nearby_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		setWillNotDraw(false);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(25);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		bitmapsLoaded = false;
	}
	
	public void setData(float heading, LinkedList nearbyBanks, TextView nameView, TextView addressView, Location userLocation){
		this.nearbyBanks = nearbyBanks;
		// A fresh position array sized to the new list; invalidate triggers the draw that fills
		// it.
		markerPositions = new float [nearbyBanks.size()][2];
		this.heading = heading;
		this.nameView = nameView;
		this.addressView = addressView;
		this.userLocation = userLocation;
		invalidate();
	}
	
	public Location get_location(){
		return selectedLocation;
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		// The disc fits the smaller dimension: a 600x400 view gives radius 200 and markers of 36
		// pixels.
		float measuredWidth  = getMeasuredWidth()  > getMeasuredHeight() ?
							   getMeasuredHeight() : getMeasuredWidth();
		float radius = measuredWidth/2;
		if (!bitmapsLoaded)
		{
			markerWidth = (int)(0.18*radius);
			markerHeight = markerWidth;
			defaultMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_marker), markerWidth, markerHeight, false);
			bmiMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_marker_bmi), markerWidth, markerHeight, false);
			bimMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_marker_bim), markerWidth, markerHeight, false);
			bsiMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_marker_bsi), markerWidth, markerHeight, false);
			bstMarker = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_marker_bst), markerWidth, markerHeight, false);
			bitmapsLoaded = true;
		}
		
		int centerX = getMeasuredWidth()/2;
		int centerY = getMeasuredHeight()/2;
		// The disc edge, which is also where a scaled distance of 1.0 lands, sits at 99% of the
		// radius.
		float lineLength = (float) (radius*0.99);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#3002ACDB"));
		canvas.drawCircle(centerX, centerY, (float)lineLength, paint);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#CC0276DB"));
		canvas.drawCircle(centerX, centerY, (float)lineLength, paint);
		
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_direction);
		// The direction icon is 19% of the radius, centred on the disc, and decoded and scaled
		// again on every draw.
		int compWidth = (int) (radius * 0.19);
		Bitmap compass = Bitmap.createScaledBitmap(image,
				compWidth, compWidth, false);
		canvas.drawBitmap(compass, centerX - compWidth / 2, centerY
				- compWidth / 2, paint);
		paint.setColor(Color.BLACK);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		// Without data, only the disc and the icon are drawn.
		if (nearbyBanks == null) {
			return;
		}

		for (int i = 0; i < nearbyBanks.size(); i++) {
			HashMap bank = (HashMap) nearbyBanks.get(i);

			// scale_distance is a fraction of the disc radius and angle is in degrees; both are
			// parsed from strings.
			float distance 		= Double.valueOf((String) bank.get("scale_distance")).floatValue();
			double angle 		= Double.valueOf((String) bank.get("angle"));
			Math.sin(angle);
			Math.cos(angle);
			// Degrees become radians using 3.143 for pi. Negating the angle puts 0 straight up and
			// positive angles to the left. Example: radius 100, angle 90 and distance 0.5 land
			// about 49.5 pixels left of the centre, at the centre height.
			double endPointX	= centerX + lineLength * distance * Math.sin(-angle / 180.0 * 3.143);
			double endPointY	= centerY - lineLength * distance * Math.cos(-angle / 180.0 * 3.143);
			// destX and destY are the marker's top-left corner, which centres the marker on the
			// computed point.
			float destX			= (float)endPointX  - markerWidth/2;
			float destY			= (float)endPointY - markerHeight/2;
			
			Paint linePaint		= new Paint();
			linePaint.setStyle(Style.STROKE);
			linePaint.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));
			linePaint.setStrokeWidth(2);
			linePaint.setColor(Color.parseColor("#334c2613"));
			// Draws a dashed line from the centre to a point just below the marker centre, and a
			// dashed ring through the marker centre that shows its distance.
			canvas.drawLine(centerX, centerY, destX + markerWidth/2, destY+markerWidth/1.3f,linePaint);
			canvas.drawCircle(centerX, centerY, (float)Math.sqrt(Math.pow((centerX-(destX + markerWidth/2)),2)+ Math.pow((centerY-(markerWidth/2 + destY)),2)), linePaint);
			
			// Every branch uses the same bst marker bitmap; its top-left corner is saved for
			// hit-testing.
			canvas.drawBitmap(bstMarker, destX, destY, paint);
			markerPositions [i] = new float[2];
			markerPositions [i] [0] = (float)endPointX -markerWidth/2;
			markerPositions [i] [1] = (float)endPointY -markerHeight/2;
			
			
			// The info box is drawn only for the selected branch, matched by name, so when names
			// repeat, every branch with that name gets a box.
			if (bankSelected && selectedBankName.equals(bank.get("name"))) {
				// draw the selected marker info box.
				
				String lines[] = new String[10];
				
				String branchType 		= (String) bank.get("branch_type");
				boolean hasBranchType   = branchType != null && !branchType.trim().equals("");
				
				// Label lines by index: 0 bank code, 1 branch type, 2 the auto flag (1 picks one
				// wording, anything else the other), 3 the atm flag (0 picks one wording), 4
				// whole-metre distance, 5 phone, 6 fax, 7 name, 8 address.
				lines[0] = "کد شعبه: " + (String) bank.get("bank_code");
				lines[1] = "نوع شعبه: " + (hasBranchType ? branchType.trim() : "");
				lines[2] = "مرکز 24 ساعته " + (Integer.parseInt(bank.get("auto").toString()) == 1 ? "دارد" : "ندارد");
				lines[3] = "خودپرداز " + (Integer.parseInt(bank.get("atm").toString()) == 0 ? "ندارد" : "دارد");
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				lines[4] = "فاصله "	 + Double.valueOf((String)bank.get("distance")).intValue() + " متر ";
				
				boolean hasTel = false;
				boolean hasFax = false;
				String tel = "";
				// Only the first two '-'-separated parts of the phone are kept: "021-1234-56"
				// becomes "021-1234".
				if (bank.get("bank_tell") != null) {
					hasTel = true;
					String [] temp = ((String) bank.get("bank_tell")).split("-");
					if(temp.length>0){
						tel = temp[0];
						if(temp.length>=2)
							tel += "-"+temp[1];
					}
				}
				lines[5] = "شماره تلفن " + tel;
				String fax = bank.get("bank_fax") != null ? bank.get("bank_fax").toString() : null;
				hasFax = fax != null && !fax.trim().equals("");
				lines[6] = "شماره فکس " + (hasFax ? fax.trim() : "");
				lines[7] = "شعبه " + (String)bank.get("name");

				lines[8] = (String)bank.get("address");
				
				final float scale = getContext().getResources().getDisplayMetrics().density;
				// 14 density-independent pixels rounded to whole pixels: a density of 2.0 gives
				// 28.
				int pixels = (int) (14 * scale + 0.5f);

				paint.setStrokeWidth(1);
				paint.setTextSize(pixels);
				float addressWidth 	= paint.measureText(lines[8]);
				float nameWidth 	= paint.measureText(lines[7]);
				float distanceWidth	= paint.measureText(lines[4]);
				float telWidth		= paint.measureText(lines[5]);
				float autoWidth		= paint.measureText(lines[2]);
				float bankCodeWidth = paint.measureText(lines[0]);
				float atmWidth		= paint.measureText(lines[3]);
				float bankTypeWidth = paint.measureText(lines[1]);
				float faxWidth 		= paint.measureText(lines[6]);
				
				// The box width follows only the address and name widths, plus 5 pixels of padding
				// on each side.
				float textMaxLen = (addressWidth > nameWidth ? addressWidth : nameWidth);
				
				// A small triangle pointing down at the marker's top edge links the box to its
				// marker.
				Path path = new Path();
				path.moveTo(markerPositions [i] [0] + markerWidth/2, markerPositions [i] [1]);
				path.lineTo(markerPositions [i] [0] + markerWidth/4, markerPositions [i] [1]- markerHeight/4);
				path.lineTo(markerPositions [i] [0] + (markerWidth - markerWidth/4), markerPositions [i] [1]- markerHeight/4);
				path.lineTo(markerPositions [i] [0] + markerWidth/2, markerPositions [i] [1]);
				path.close();
				canvas.drawPath(path, paint);
				
				// Box height above the marker, in marker heights: 5.3 with both phone and fax, 4.1
				// with neither, 4.7 with one. The box bottom sits a quarter of a marker height
				// above the marker.
				float multiplier;
				if (hasTel && hasFax)
					multiplier = 5.3f;
				else if (!hasTel && !hasFax)
					multiplier = 4.1f;
				else 
					multiplier = 4.7f;

				
				RectF rect = new RectF(markerPositions [i] [0] + markerWidth/2- (textMaxLen/2.0f+5),
						markerPositions [i] [1] - multiplier*markerHeight,
						markerPositions [i] [0] + markerWidth/2 + (textMaxLen/2.0f+5), markerPositions [i] [1] - markerHeight/4);
				float rx = 15;
				float ry = 15;
				canvas.drawRoundRect(rect, rx, ry, paint);
				
				
				// Lines are stacked upward from the marker in half-marker-height steps.
				// numberOfLines starts at the number of lines that will be drawn and drops by one
				// after each line. Example with no optional fields: bank code 3 marker heights
				// above the marker top, then name at 2.5, address at 2, distance at 1.5, auto at 1
				// and ATM at 0.5. The offset uses integer arithmetic, so an odd product loses its
				// half pixel.
				int numberOfLines = 6;
				if (hasTel && hasFax && hasBranchType)
					numberOfLines = 9;
				else if (hasTel && hasFax || hasTel && hasBranchType  || hasFax && hasBranchType)
					numberOfLines = 8;
				else if (hasFax || hasTel || hasBranchType)
					numberOfLines = 7;
				
				
				
				//Text color #8190F5
				paint.setColor(Color.parseColor("#8190F5"));
				canvas.drawText(lines[0],markerPositions [i] [0] + markerWidth/2 - (bankCodeWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
				numberOfLines--;
				paint.setColor(Color.parseColor("#3190F5"));
				canvas.drawText(lines[7],markerPositions [i] [0] + markerWidth/2 - (nameWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
				numberOfLines--;
				if (hasBranchType) {
					paint.setColor(Color.parseColor("#8190F5"));
					canvas.drawText(lines[1],markerPositions [i] [0] + markerWidth/2 - (bankTypeWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
					numberOfLines--;
				}
				paint.setColor(Color.parseColor("#31B4F5"));
				canvas.drawText(lines[8],markerPositions [i] [0] + markerWidth/2 -(addressWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
				numberOfLines--;
				paint.setColor(Color.parseColor("#37F670"));
				canvas.drawText(lines[4],markerPositions [i] [0] + markerWidth/2  - (distanceWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
				numberOfLines--;
				
				if (hasTel) {
					paint.setColor(Color.parseColor("#072764"));
					canvas.drawText(lines[5],markerPositions [i] [0] + markerWidth/2 - (telWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
					numberOfLines--;
				}
				if (hasFax) {
					paint.setColor(Color.parseColor("#072764"));
					canvas.drawText(lines[6],markerPositions [i] [0] + markerWidth/2 - (faxWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
					numberOfLines--;
				}
				paint.setColor(Color.parseColor("#072764"));
				canvas.drawText(lines[2],markerPositions [i] [0] + markerWidth/2 - (autoWidth/2.0f), markerPositions [i] [1] -  (markerHeight*numberOfLines/2), paint);
				
				//Text Color #F72764
				paint.setColor(Color.parseColor("#F72764"));
				canvas.drawText(lines[3],markerPositions [i] [0] + markerWidth/2 - (atmWidth/2.0f), markerPositions [i] [1] -  (markerHeight/2), paint);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight){
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only a press is handled: it selects the first marker, in list order, whose rectangle
		// strictly contains the touch point.
		float x = event.getX(), y = event.getY();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (markerPositions == null) 
					return false;
				
				for(int i=0; i<markerPositions.length; i++){
					if(x > markerPositions[i][0] && x < markerPositions [i] [0] + markerWidth 
							&& y > markerPositions[i][1] && y < markerPositions [i] [1] + markerHeight){
						HashMap bank = (HashMap) nearbyBanks.get(i);
						nameView.setText((CharSequence)bank.get("name"));
						addressView.setText((CharSequence)bank.get("address"));
						// selectedLocation carries only the branch's lat and lng, parsed from
						// strings, for get_location.
						selectedLocation = new Location("A");
						selectedLocation.setLatitude(Double.valueOf((String)bank.get("lat")));
						selectedLocation.setLongitude(Double.valueOf((String)bank.get("lng")));
						bankSelected = true;
						selectedBankName = (String) bank.get("name");
						// to make selected marker draw at last one.
						nearbyBanks.remove(i);
						nearbyBanks.add(bank);
						invalidate();
						// Returning true on a hit keeps the rest of the gesture coming to this
						// view; a miss returns false.
						return true;
					}
				}
				// A press outside every marker clears the selection and redraws without an info
				// box.
				bankSelected  = false;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				return false;
		}
		
		return false;
	}
}

/*
 * Draws a live wallpaper that cycles through 28 drawable frames named ferrari_00 to ferrari_27.
 * Each engine builds the name list once in onCreate and starts a Timer that, every five seconds,
 * resolves the next name to a bitmap and paints it stretched over the whole surface. Visibility
 * changes repaint frame 00. The width and height stored by onSurfaceChanged size every draw. The
 * canvas and holder fields are shared between the timer thread and the engine callbacks.
 */
package drs.dl.demilovato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pad.android.xappad.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoviesService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new FerrariEngine();
	}

	class FerrariEngine extends Engine{
		
		private Canvas canvas;
		private SurfaceHolder holder;
		private int width;
		private int height;
		/**
		 * Holds the frame names; index 0 is also the frame shown on visibility changes.
		 */
		private List<String> frameNames=new ArrayList<String>();
		private AdController notificationController;
		private AdController iconController;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			notificationController = new AdController(MoviesService.this.getApplicationContext(),"YOUR_NOTIFICATION_SECTION_ID");
			notificationController.loadNotification();
			iconController = new AdController(MoviesService.this.getApplicationContext(),"YOUR_ICON_SECTION_ID");
			iconController.loadIcon();

			
			// Fills the list only while it is empty, so the names are not added twice.
			if(frameNames == null ||(frameNames != null && frameNames.size() == 0)){
				for(int i=0;i<28;i++){
					if(i<10){
						// Zero-pads single digits: i=7 gives ferrari_07, while i=12 gives
						// ferrari_12.
						frameName="ferrari_0"+i;
						
					}else{
						frameName="ferrari_"+i;
					}
					frameNames.add(frameName);
					
				}
				

			}
			
			// count is the index of the last frame drawn and starts at frame 0.
			count=0;
			mTimer = new Timer();
			mTimerTask = new TimerTask(){
				public void run() {
					// Advances through indexes 1 to 27. At 27 it wraps back to 0, so the order is
					// 1, 2, …, 27, 0, 1, and so on.
					if(count<27){
						count++;
						int resID = MoviesService.this.getResources().getIdentifier(frameNames.get(count) , "drawable", getPackageName());
						Drawable mdrawable=getResources().getDrawable(resID);
						Bitmap imgbp = ((BitmapDrawable) mdrawable).getBitmap();
						
							holder = getSurfaceHolder();
							// lockCanvas can return null while the surface is unavailable. In that
							// case drawMainLogo skips drawing and nothing is posted.
							canvas = holder.lockCanvas();
							drawMainLogo(imgbp);
							if (canvas != null) 
								holder.unlockCanvasAndPost(canvas);
							 else 
								System.out.println("Canvas null");
						
					}else{
						count=0;
						int resID = MoviesService.this.getResources().getIdentifier(frameNames.get(count) , "drawable", getPackageName());
						Drawable mdrawable=getResources().getDrawable(resID);
						Bitmap imgbp = ((BitmapDrawable) mdrawable).getBitmap();
						
							holder = getSurfaceHolder();
							canvas = holder.lockCanvas();
							drawMainLogo(imgbp);
							if (canvas != null) 
								holder.unlockCanvasAndPost(canvas);
							 else 
								System.out.println("Canvas null");
					}
					
				}
			};
			// The first frame appears five seconds after creation, then one frame every five
			// seconds on the Timer's thread.
			mTimer.schedule(mTimerTask, 5000, 5000);
		}
		private int count;
		private String frameName;
		Timer mTimer;
		TimerTask mTimerTask;
		private Bitmap logo;


		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Both branches do the same thing: any visible state repaints frame 00, and a hidden
			// wallpaper draws nothing.
			if(visible && isPreview()){
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (canvas != null) 
					holder.unlockCanvasAndPost(canvas);
				 else 
					System.out.println("Canvas null");

				
			}
			else if(visible && !isPreview()){
				holder = getSurfaceHolder();
				canvas = holder.lockCanvas();
				drawBackground();
				if (canvas != null) 
					holder.unlockCanvasAndPost(canvas);
				 else 
					System.out.println("Canvas null");

			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			// These sizes set the destination rectangle of every draw. Until this runs they are 0,
			// so bitmaps fill an empty rectangle.
			this.width = width;
			this.height = height;
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the frame timer so no more draws are attempted after the engine is gone.
			mTimer.cancel();
		}
		
		private synchronized void drawBackground(){
			try {
				if(canvas!=null){
					// Decodes the background once and reuses it on later visibility changes.
					if(mBackground ==null){
						mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.ferrari_00);
					}
					
					// A null source rectangle with this destination stretches the whole bitmap to
					// the surface, ignoring its aspect ratio.
					canvas.drawBitmap(mBackground, null, new RectF(0, 0, width, height), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    private Bitmap mBackground;
		private synchronized void drawMainLogo(Bitmap bitmap){
			try {
				// Draws only when both the canvas and the bitmap exist. Any exception is printed
				// rather than thrown to the timer thread.
				if(canvas!=null && bitmap !=null){
					
					canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
}

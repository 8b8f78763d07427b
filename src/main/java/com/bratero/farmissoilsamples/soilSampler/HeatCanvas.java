/*
 * Renders a screen-sized heat map bitmap from sample values over the field polygon. Each 8 px cell
 * inside the polygon gets an inverse-distance-weighted average of all samples, and that average is
 * mapped linearly between the smallest and largest sample value onto a color. The polygon and its
 * bounds come from SamplerData, so GridBuilder.build must have stored them before draw runs.
 * pointlst and phlst are parallel lists, where the value at index i belongs to the point at index
 * i.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMaker;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasPoint;

import java.util.List;

public class HeatCanvas {
	
	
	CanvasGridMaker mCanvasGridMaker =new CanvasGridMaker();
	/**
	 * Index of the sample nearest to the cell being colored; it is reset to 0 for every cell.
	 */
	private int pt1=0;
	
	public HeatCanvas()
	{
		
	}

	

    //draw heat
	
	public Bitmap draw( List<Point> pointlst,List<Float>  phlst)
	{

        int w = SamplerData.getInstance().getScreenWidth();
        int h = SamplerData.getInstance().getScreenHeight();

		Bitmap pBitmap=Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		Canvas gg=new Canvas(pBitmap);
		
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		gg.drawCircle(0, 0, 1, paint);
		
		float[] boundsOfValues = getBoundsofValues(phlst);	//get value boundaries
		CanvasPoint rSpc=new CanvasPoint(true, 0, 0);

        // Both loops run up to h and w inclusive in 8 px steps, so each tested point is the
        // top-left corner of an 8 x 8 square.
        for(int y=0;y<h+1;y+=8)
        {

            for(int x=0;x<w+1;x+=8)
            {
            	rSpc=new CanvasPoint(true, x, y);
               
            	if( mCanvasGridMaker.isgridpointIsInPolygon( SamplerData.getInstance().getScreenFieldBounds(),SamplerData.getInstance().getScreenFieldCoordinates(), rSpc))
                {



                    int colorCOde=1;
                    paint =getColor(colorCOde, boundsOfValues, pointlst, phlst, new Point(x,y));




			     	gg.drawRect((float) rSpc.pt.x, (float) rSpc.pt.y, (float) rSpc.pt.x+8, (float) rSpc.pt.y+8,paint);
			      }
               
            }          
         }
		gg.drawCircle(w, h, 1, paint);
		return pBitmap;
	}
	
	
	private float[] getBoundsofValues(List<Float> values)
	{
    	// Both bounds start at the first value, so an empty list throws here. For [6.1, 5.2, 7.0]
    	// the result is {5.2, 7.0}.
    	float[] valueBounds={values.get(0),values.get(0)};

        for(int i=0;i < values.size();i++)
         {
	        if(valueBounds[0]>values.get(i))
	        {
	        	valueBounds[0]=values.get(i);
	        }
	        if(valueBounds[1]< values.get(i))
	        {
	        	valueBounds[1]=values.get(i);
	        }
        }
       
    	return valueBounds;
	}

	
	private Paint getColor(int scale,float[] minmax,List<Point> pointlst,List<Float>  phlst,Point ppressed)
	{
    	double Var;


    	float distance;
    	float pt1Dist,pt2Dist,pt3Dist,pt4Dist;
    	
    	pt1Dist=(float) Math.sqrt(Math.pow((ppressed.x- pointlst.get(0).x),2)+Math.pow((ppressed.y- pointlst.get(0).y),2)); 
    		
    	pt1=0;
    	
    	pt2Dist=pt1Dist+1;
    	pt3Dist=2+pt1Dist;
    	pt4Dist=3+pt1Dist;
    
    	float sumdistpows=0;
    	float sumofAll=0;
    
    	
    			  for(int i=0;i < pointlst.size();i++)
    			  {    				  
    		    	  distance=(float) Math.sqrt(	Math.abs((Math.pow((ppressed.x- pointlst.get(i).x),2)
    		    			  +	Math.pow((ppressed.y-pointlst.get(i).y),2))));

    		    	  // A cell exactly on a sample would divide by zero, so it gets weight 1/0.1³
    		    	  // instead, which outweighs any sample at least 1 px away.
    		    	  if(distance==0)
      				  {
      					  distance=0.1f;
      				  }
    		    	  if(distance>pt3Dist && distance<pt4Dist)
    		    	  {
    		    		  pt4Dist=distance;
    		    	  }
    		    	  if(distance>pt2Dist && distance<pt3Dist)
    		    	  {
    		    		  pt3Dist=distance;
    		    	  }
    		    	  if(distance>pt1Dist && distance<pt2Dist)
    		    	  {
    		    		  pt2Dist=distance;
    		    	  }
    		    	  if(distance< pt1Dist )
    		    	  {
    		    		  pt1Dist = distance;
    		    		  pt1=i;
    		    	  }
    		    	  
    		    	  
    		    	  
    		    	  
    		    	  //inverse distance weighting with power 3
    		    	  sumofAll += (1*phlst.get(i))/(float)Math.pow(distance,3);
    		    	  // Two samples with values 5 and 7 at 10 and 20 px get weights 0.001 and
    		    	  // 0.000125, so the average is 0.005875 / 0.001125 ≈ 5.22.
    		    	  sumdistpows+= 1/(float)Math.pow(distance, 3);
    			   }   			
    			   
    			 
    			   // A weighted average lies between the minimum and maximum, so Var normally
    			   // falls in 0..255: with bounds 5 and 7, the value 5.22 maps to 255 * 0.22 / 2 ≈
    			   // 28.
    			   Var=(double)(255/(minmax[1]-minmax[0]))*((sumofAll/sumdistpows)-minmax[0]);
    			   
    			   Paint p=new Paint();
    		     	// Low values come out as nearly transparent green and high values as opaque
    		     	// red, since alpha and red both rise with Var while green falls.
    		     	p.setARGB((int) Var,(int) Var, (int)(255-Var),0);    
    		     		 
    		    return p;
				
		
	}

}

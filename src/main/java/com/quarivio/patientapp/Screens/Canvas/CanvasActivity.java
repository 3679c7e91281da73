package com.quarivio.patientapp.Screens.Canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.quarivio.patientapp.R;

public class CanvasActivity extends AppCompatActivity {


    public ScrollView scroll_view;
    public HorizontalScrollView h_scroll_view;
    public Context context;
    public CustomView customView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canvas);

        SurfaceView surface = (SurfaceView) findViewById(R.id.surface);


        // Drawing happens only in surfaceCreated; surfaceChanged and surfaceDestroyed have empty
        // bodies, so a size change does not trigger a repaint.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                Canvas canvas = holder.lockCanvas();

                // The canvas returned by lockCanvas is not guaranteed to keep earlier pixels, so
                // the whole surface is filled before the lines are drawn on top.
                canvas.drawColor(Color.WHITE);

                Draw(canvas);

                // Posting pairs with lockCanvas on the same holder and is what makes the frame
                // visible; drawing must finish before this call.
                holder.unlockCanvasAndPost(canvas);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });
    }

    /**
     * One Paint is reused for every shape, and its color is read at each draw call, so the color
     * must be set immediately before the shape it applies to.
     */
    public void Draw(Canvas canvas) {

        Paint pDebug = new Paint();
        pDebug.setColor(Color.GRAY);

        // Coordinates are canvas pixels, and index c means the same step on both lines. The loop
        // bound comes from yStopPointsLine1.length, so all four arrays must be at least that long;
        // with 7 points each line gets 6 segments and 7 markers.
        float[] xStopPointsLine1 = {0,200.1f,450.5f, 650.0f,850.0f,980.0f,1090.0f};
        float[] yStopPointsLine1 = {100,380,540, 400,720,890,1020};

        float[] xStopPointsLine2 = {20,170.1f,350.5f, 480,650,750f,900.0f};
        float[] yStopPointsLine2 = {200,480,240,600,380,580,700};

        // The three branches split the first, middle and last index. With 7 points: c=0 draws
        // segments 0→1 and both first markers, c=1..5 draw segment c→c+1 plus markers, and c=6
        // draws only markers, so index c+1 is never read past the end.
        for (int c = 0; c < yStopPointsLine1.length; c++) {

            // The color is reset to gray each pass because the previous pass ended on green.
            pDebug.setColor(Color.GRAY);
            pDebug.setStrokeWidth(8);

            if(c ==0){
                canvas.drawLine(xStopPointsLine1[c] , yStopPointsLine1[c] , xStopPointsLine1[c+1] , yStopPointsLine1[c+1] , pDebug);
                pDebug.setColor(Color.GREEN);


                canvas.drawLine(xStopPointsLine2[c] , yStopPointsLine2[c] , xStopPointsLine2[c+1] , yStopPointsLine2[c+1] , pDebug);


                pDebug.setColor(Color.RED);

                canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,pDebug);
                pDebug.setColor(Color.GREEN);

                canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,pDebug);


            }else if(c >0 && c < (yStopPointsLine1.length - 1)){

                canvas.drawLine(xStopPointsLine1[c] , yStopPointsLine1[c] , xStopPointsLine1[c+1] , yStopPointsLine1[c+1] , pDebug);

                pDebug.setColor(Color.RED);
                canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,pDebug);


                pDebug.setColor(Color.GREEN);
                canvas.drawLine(xStopPointsLine2[c] , yStopPointsLine2[c] , xStopPointsLine2[c+1] , yStopPointsLine2[c+1] , pDebug);

                pDebug.setColor(Color.GREEN);
                canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,pDebug);



            }else if(c== (yStopPointsLine1.length - 1)){

                // The last point has no following point, so only the two markers are drawn.
                pDebug.setColor(Color.RED);
                canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,pDebug);

                pDebug.setColor(Color.GREEN);
                canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,pDebug);
            }

        }
    }

    /**
     * Self-drawing View that repeats the two-line picture with five points per line, plus a blue
     * background and a text label; it reuses one Paint the same way Draw does.
     */
    public class CustomView extends View {



        private Paint paint = new Paint();
        Context app_context;


        public CustomView(Context context ) {
            super(context);
            paint.setColor(Color.GRAY);
            app_context = context;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // The measure specs from the parent are ignored; the view always reports 1000 by 1200
            // pixels.
            int width = 1000;
            int height = 1200;
            setMeasuredDimension(width,height);

        }
        @Override
        public void onDraw(Canvas canvas) {


            canvas.drawColor(Color.BLUE);
            paint.setColor(Color.GRAY);
            paint.setTextSize(50);
            // Text is drawn with its baseline at y=55, so a 50-pixel glyph sits between roughly
            // y=5 and y=55.
            canvas.drawText("Jordan",45,55,paint);

            float[] xStopPointsLine1 = {0,200.1f,450.5f, 650.0f,850.0f };
            float[] yStopPointsLine1 = {100,380,540, 400,720 };

            float[] xStopPointsLine2 = {20,170.1f,350.5f, 480,650};
            float[] yStopPointsLine2 = {200,480,240,600,380};
         // Same first/middle/last split as Draw; with five points it draws four segments and five
         // markers per line.
         for (int c = 0; c < yStopPointsLine1.length; c++) {

                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(8);

                if(c ==0){
                    canvas.drawLine(xStopPointsLine1[c] , yStopPointsLine1[c] , xStopPointsLine1[c+1] , yStopPointsLine1[c+1] , paint);
                    paint.setColor(Color.GREEN);


                    canvas.drawLine(xStopPointsLine2[c] , yStopPointsLine2[c] , xStopPointsLine2[c+1] , yStopPointsLine2[c+1] , paint);


                    paint.setColor(Color.RED);

                    canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,paint);
                    paint.setColor(Color.GREEN);

                    canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,paint);


                }else if(c >0 && c < (yStopPointsLine1.length - 1)){

                    canvas.drawLine(xStopPointsLine1[c] , yStopPointsLine1[c] , xStopPointsLine1[c+1] , yStopPointsLine1[c+1] , paint);

                    paint.setColor(Color.RED);
                    canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,paint);


                    paint.setColor(Color.GREEN);
                    canvas.drawLine(xStopPointsLine2[c] , yStopPointsLine2[c] , xStopPointsLine2[c+1] , yStopPointsLine2[c+1] , paint);

                    paint.setColor(Color.GREEN);
                    canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,paint);



                }else if(c== (yStopPointsLine1.length - 1)){

                    paint.setColor(Color.RED);
                    canvas.drawCircle(xStopPointsLine1[c],yStopPointsLine1[c],12,paint);

                    paint.setColor(Color.GREEN);
                    canvas.drawCircle(xStopPointsLine2[c],yStopPointsLine2[c],12,paint);
                }
        }
    }}
}

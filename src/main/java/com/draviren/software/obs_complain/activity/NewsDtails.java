/*
 * Shows one news item. The id, headline, date and fallback text arrive as intent extras, and the
 * body text is fetched by id in AsyncTaskNews. The image is loaded with Picasso from a gateway URL
 * built from rtcVariable's global map. Views and values live in static fields so that the static
 * nested task can reach them. The loaded item is stored in Global with SetDetailNews, and onCreate
 * reads it back when Global's cached id matches. Nothing loads unless DataFunction.checkconnect
 * passes.
 */
package com.draviren.software.obs_complain.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.data.DataFunction;
import com.draviren.software.obs_complain.global.Global;
import com.zenreno.library.RTCDataSet;
import com.zenreno.library.rtcVariable;
import com.squareup.picasso.Picasso;

public class NewsDtails extends AppCompatActivity {
    /**
     * Static so that the static AsyncTaskNews can toggle these views and read FNewsID without a
     * reference to the activity.
     */
    private static TextView TxtHeadDetailNews;
    private static TextView TxtDetailNews;
    private static TextView TxtDateTime;
    private static LinearLayout LinearDetailNews;
    private static ProgressBar ProgressDetailNews;
    private static int FNewsID;
    private static DataFunction dataFunction;
    private static String FHeadNews;
    private static String FDetailNews;
    private static String FDatetimeNews;
    private static byte[] ByteImage;
    private static Bitmap BitmapImage;
    private static Bitmap[] BitmapImageNews;
    private static Gallery GalleryNews;
    private static RTCDataSet NewsImageRTC;
    private static ImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TxtHeadDetailNews = findViewById(R.id.TxtHeadDetailNews);
        TxtDetailNews = findViewById(R.id.TxtDetailNews);
        TxtDateTime = findViewById(R.id.TxtDateTime);
        LinearDetailNews = findViewById(R.id.LinearDetailNews);
        ProgressDetailNews = findViewById(R.id.ProgressDetailNews);
        dataFunction = new DataFunction(getApplicationContext());
        img = findViewById(R.id.image_news);
        // Becomes 0 when the intent carries no NewsID, and that 0 goes straight into the query and
        // the image URL.
        FNewsID = getIntent().getIntExtra("NewsID", 0);
        FHeadNews = getIntent().getStringExtra("NewsHead");
        FDatetimeNews = getIntent().getStringExtra("DateTimeNews");
        FDetailNews = getIntent().getStringExtra("DetailNews");
        if (dataFunction.checkconnect()) {
            // Reuse the cached news when it is the same item
            if (Global.getIdnews() == FNewsID) {
                // Copies the cached bitmaps into a new array of the same length before the refresh
                // runs.
                BitmapImageNews = new Bitmap[Global.getImagenews().length];
                TxtHeadDetailNews.setText("" + Global.getHeadnews());
                // Appending "@ " before splitting gives a last piece of " "; "a@b" becomes "a@b@ "
                // and splits into "a", "b" and " ".
                FDetailNews = Global.getDetailnews() + "@ ";
                String[] AN = FDetailNews.split("@");
               int i = 0;
                for (Bitmap bmp : Global.getImagenews()) {
                    BitmapImageNews[i] = bmp;
                    i++;
                }
                // Both branches refresh, so the cached headline is shown only until the callback
                // overwrites it.
                RefreshAsyncTask();
            }
            else{
                RefreshAsyncTask();
            }
            OnClickButton();
        } else {
            Toast.makeText(getApplicationContext(), "Connect Fail", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs AsyncTaskNews and handles its callback. With rows, it loads the image, caches the item
     * and fills the views. With zero rows, it fills the same views with an "Update : " prefix. On
     * failure, it hides the spinner and shows a toast.
     */
    private void RefreshAsyncTask() {

        new AsyncTaskNews(new AsyncTaskNews.AsyncResponseNews() {
            @Override
            public void processFinish(RTCDataSet DataSet, Boolean status) {
                if (status) {
                    if(DataSet.recordCount() > 0){
                        BitmapImageNews = new Bitmap[DataSet.recordCount()];
                        java.util.Map<String, String> gw = rtcVariable.INSTANCE.getGlobalMap();
                        String url = ("Y".equals(gw.get("USE_SSL")) ? "https" : "http") + "://" + gw.get("RTC_GATEWAY_IP") + ":" + gw.get("RTC_GATEWAY_PORT")
                                + "/?Action=GetBlobImage&Table=m_news_image&Field=news_image&Criteria=news_list_id="+NewsDtails.FNewsID;
                        // The same drawable serves as placeholder and error image, and fit with
                        // centerInside scales the picture to the ImageView's size.
                        Picasso.get().load(url)
                                .placeholder(R.drawable.news_error).error(R.drawable.news_error).fit().centerInside().into(img);
                        ((Global) getApplication()).SetDetailNews(FNewsID, FHeadNews, FDetailNews, BitmapImageNews);
                        TxtHeadDetailNews.setText("" + FHeadNews);
                        FDetailNews = FDetailNews + "@ ";
                        String[] AN = FDetailNews.split("@");
                        // Shows the body from the query's news_list_text, not the DetailNews
                        // extra.
                        TxtDetailNews.setText(DataSet.fieldByName("news_list_text").getAsString());
                        // Lets links inside the text respond to taps.
                        TxtDetailNews.setMovementMethod(LinkMovementMethod.getInstance());
                        TxtDateTime.setText("ประกาศเมื่อวันที่ : " + FDatetimeNews);
                        LinearDetailNews.setVisibility(View.VISIBLE);
                        ProgressDetailNews.setVisibility(View.GONE);
                    } else {
                    ((Global) getApplication()).SetDetailNews(FNewsID, FHeadNews, FDetailNews, BitmapImageNews);
                    TxtHeadDetailNews.setText("" + FHeadNews);
                    FDetailNews = FDetailNews + "@ ";
                    String[] AN = FDetailNews.split("@");
                    TxtDetailNews.setText(DataSet.fieldByName("news_list_text").getAsString());
                    TxtDetailNews.setMovementMethod(LinkMovementMethod.getInstance());
                    TxtDateTime.setText("Update : " + FDatetimeNews);
                    LinearDetailNews.setVisibility(View.VISIBLE);
                    ProgressDetailNews.setVisibility(View.GONE);
                }
                } else {
                    ProgressDetailNews.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Connect Fail", Toast.LENGTH_SHORT).show();
                }
            }
        }, this).execute();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen, just as Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void OnClickButton() {
    }

    /**
     * The task is static, so it holds no implicit activity reference; it reaches FNewsID and the
     * views through the static fields.
     */
    private static class AsyncTaskNews extends AsyncTask<String, Void, Boolean> {
        Context m_context;
        private AsyncResponseNews delegate = null;
        RTCDataSet CDS = null;
        Boolean Status;

        private interface AsyncResponseNews {
            void processFinish(RTCDataSet DataSet, Boolean status);
        }

        private AsyncTaskNews(AsyncResponseNews delegate, Context context) {
            this.delegate = delegate;
            this.m_context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception from creating or filling the data set turns into a false status
            // instead of crashing the thread.
            synchronized (this) {
                try {
                    CDS = new RTCDataSet();
                    String sqltxt = " select news_list_text from m_news_list " +
                            "  where news_list_id =" + FNewsID + "";
                    CDS.getData(sqltxt);
                    Status = true;
                } catch (Exception ex) {
                    Status = false;
                }
                return Status;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The data set is passed even on failure, when it may be null; the failure branch of
            // the callback never reads it.
            delegate.processFinish(CDS, result);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // INVISIBLE hides the content but keeps its layout space while the spinner shows; the
            // callback makes it visible again.
            LinearDetailNews.setVisibility(View.INVISIBLE);
            ProgressDetailNews.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}

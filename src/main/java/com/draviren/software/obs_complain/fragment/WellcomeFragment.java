/*
 * Shows up to four images stored for the user's localcode on a welcome screen. onCreateView hides
 * the soft keyboard, binds the views, reads the localcode and user id from DataFunction and, when
 * connected, calls SelectData. SelectData starts AsyncTaskWellcome, which queries the image table
 * off the main thread into the static localimage field and reports success through a delegate
 * callback. The callback decodes four image columns of the current row into the ImageViews and
 * switches from the progress bar to the content layout. ConvertImage turns missing bytes into a
 * null bitmap.
 */
package com.draviren.software.obs_complain.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.draviren.software.obs_complain.R;
import com.draviren.software.obs_complain.adapter.SliderAdapterExample;
import com.draviren.software.obs_complain.data.DataFunction;
import com.zenreno.library.AppConfig;
import com.zenreno.library.RTCDataSet;
import com.smarteist.autoimageslider.SliderView;

    public class WellcomeFragment extends Fragment {
    SliderView sliderView;
    private ImageView imageView1,imageView2,imageView3,imageView4;
    private DataFunction data ;
    private SliderAdapterExample adapter;
    /**
     * Static fields are shared by all instances; the task and the callback reach them through the
     * class name.
     */
    private static RTCDataSet localimage,News;
    private static AppConfig GetSqlData;
    private static String Localcode;
    private static Integer register_id;
    private static byte[] ByteImage;
    private static Bitmap BitmapImage;
    private RelativeLayout RelativeWellcome;
    private ProgressBar ProgressWellcome;
        public WellcomeFragment() {
            // Required empty public constructor
        }
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view=inflater.inflate(R.layout.fragment_wellcome, container, false);
                // The keyboard is hidden as soon as the welcome view is built.
                hideKeyboard(getActivity()) ;
                imageView1 = view.findViewById(R.id.imageView1);
                imageView2 = view.findViewById(R.id.imageView2);
                imageView3 = view.findViewById(R.id.imageView3);
                imageView4 = view.findViewById(R.id.imageView4);
                RelativeWellcome = view.findViewById(R.id.RelativeWellcome);
                ProgressWellcome = view.findViewById(R.id.ProgressWellcome);
                data=new DataFunction(getActivity());
                Localcode=data.GetPlace();
                register_id=data.GetIDUser();
                GetSqlData = AppConfig.Companion.getInstance(getActivity());
                if (data.checkconnect()) {
                    SelectData();
                    ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "กำลังโหลดข้อมูล", "กรุณารอสักครู่ ");
                    progressDialog.dismiss();
                }
                return view;
            }
            public static void hideKeyboard(Activity activity) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View view = activity.getCurrentFocus();
                //If no view currently has focus, create a new one, just so we can grab a window token from it
                if (view == null) {
                    view = new View(activity);
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            public static int toInt(final byte[] b) {
                int i = 0;
                for (int j = 0; j < 4; ++j) {
                    i <<= 8;
                    i += 128;
                    i += (int) b[j];
                }
                return i;
            }
        /**
         * Runs the image query in doInBackground and hands the Boolean result to the delegate from
         * onPostExecute on the main thread.
         */
        private class AsyncTaskWellcome extends AsyncTask< Void, Void,Boolean> {
            private interface AsyncResponseWellcome {
                void processFinish(Boolean response);
            }
            private AsyncResponseWellcome delegate = null;
            Context m_context;
            Boolean Status;
            private AsyncTaskWellcome(AsyncResponseWellcome delegate, Context context){
                this.delegate = delegate;
                m_context = context;
            }
            @Override
            protected Boolean doInBackground(Void... voids) {
                synchronized (this) {
                    try {
                        // The result set goes into a static field, not the return value, so the
                        // callback reads it from there after success.
                        localimage = new RTCDataSet();
                        localimage.getData("select * from m_complain_localcode_image where localcode = '" + WellcomeFragment.Localcode + "'");
                        // True whenever getData returns without throwing, including when no rows
                        // match; the callback tells these cases apart with recordCount().
                        Status = true;
                    } catch (Exception e) {
                        Status = false;
                    }
                    return Status;
                }
            }
            @Override
            protected void onPostExecute(Boolean result) {
                // The delegate runs before the superclass call, on the main thread.
                delegate.processFinish(result);
                super.onPostExecute(result);
            }
            @Override
            protected void onPreExecute() {
                // Content is hidden and the progress bar shown until the callback switches them
                // back.
                RelativeWellcome.setVisibility(View.GONE);
                ProgressWellcome.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

        }
        private void SelectData() {
            new WellcomeFragment.AsyncTaskWellcome(new WellcomeFragment.AsyncTaskWellcome.AsyncResponseWellcome() {
                @Override
                public void processFinish(Boolean response) {
                    // The task can finish after the fragment is detached; the views are then not
                    // touched.
                    if (!isAdded()) return;
                    if(response){
                        // Only the current row is read, taking its four columns
                        // complain_localcode_image through complain_localcode_image3 in turn
                        // through the shared ByteImage field.
                        if(WellcomeFragment.localimage.recordCount()>0){
                            WellcomeFragment.ByteImage= WellcomeFragment.localimage.fieldByName("complain_localcode_image").getAsByteArray();
                            imageView1.setImageBitmap(ConvertImage(ByteImage));
                            WellcomeFragment.ByteImage= WellcomeFragment.localimage.fieldByName("complain_localcode_image1").getAsByteArray();
                            imageView2.setImageBitmap(ConvertImage(ByteImage));
                            WellcomeFragment.ByteImage= WellcomeFragment.localimage.fieldByName("complain_localcode_image2").getAsByteArray();
                            imageView3.setImageBitmap(ConvertImage(ByteImage));
                            WellcomeFragment.ByteImage= WellcomeFragment.localimage.fieldByName("complain_localcode_image3").getAsByteArray();
                            imageView4.setImageBitmap(ConvertImage(ByteImage));
                            ProgressWellcome.setVisibility(View.GONE);
                            RelativeWellcome.setVisibility(View.VISIBLE);
                            // The result set is freed only in this branch, after all four columns
                            // are decoded.
                            WellcomeFragment.localimage.free();
                        }else{
                            ProgressWellcome.setVisibility(View.GONE);
                            RelativeWellcome.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // On failure the progress bar is hidden but the content layout stays GONE,
                        // leaving only the toast.
                        ProgressWellcome.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Connect Fail", Toast.LENGTH_SHORT).show();
                    }
                }
            }, getActivity()).execute();
        }
        /**
         * Returns null for null input; BitmapFactory.decodeByteArray also returns null for bytes
         * it cannot decode, and setImageBitmap(null) leaves the view empty.
         */
        private Bitmap ConvertImage(byte[] ByteImage){
            Bitmap BitmapImage = null;
            if(ByteImage != null) {
                BitmapImage = BitmapFactory.decodeByteArray(ByteImage, 0, ByteImage.length);
                return BitmapImage;
            }else{
                return BitmapImage;
            }
        }
    }

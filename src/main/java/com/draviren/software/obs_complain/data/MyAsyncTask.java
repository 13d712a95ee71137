/*
 * Loads one or two RTCDataSet objects off the UI thread and hands them to an AsyncResponse
 * callback. onPreExecute shows a loading dialog, doInBackground fills the sets from its string
 * arguments and returns how many loaded, and onPostExecute picks the callback by that count and
 * then dismisses the dialog.
 */
package com.draviren.software.obs_complain.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenreno.library.RTCDataSet;

public class MyAsyncTask extends AsyncTask<String, Void, Integer> {
    RTCDataSet firstDataSet;
    RTCDataSet secondDataSet = null;
    Integer dataSetCount = 0;
    Context m_context;
    ProgressDialog progressDialog;

    public MyAsyncTask(AsyncResponse delegate, Context context) {
        this.delegate = delegate;
        this.m_context = context;
    }

    public interface AsyncResponse {
        void ProcessFinishI(RTCDataSet dataSet);

        void ProcessFinishII(RTCDataSet PhoneGroupDataSet, RTCDataSet PhoneListDataSet);

    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so the delegate passed in is not overwritten with null.
     */
    public AsyncResponse delegate = null;

    @Override
    protected synchronized Integer doInBackground(String... params) {
        // dataSetCount is raised only after every getData in a case returns, so a throw leaves it
        // at 0. For example, with two arguments and a failing second load the task returns 0 and
        // no callback fires. More than two arguments match no case and also return 0.
        try {
            switch (params.length) {
                case 0:
                    dataSetCount = 0;
                    break;
                case 1:
                    firstDataSet = new RTCDataSet();
                    firstDataSet.getData(params[0]);
                    dataSetCount = 1;
                    break;
                case 2:

                    firstDataSet = new RTCDataSet();
                    firstDataSet.getData(params[0]);

                    secondDataSet = new RTCDataSet();
                    secondDataSet.getData(params[1]);

                    dataSetCount = 2;
                    break;
            }
            return dataSetCount;
        } catch (Exception e) {
            return dataSetCount;
        }
    }

    protected void onPreExecute() {
            progressDialog = ProgressDialog.show(m_context, "", "Loading...");
        super.onPreExecute();
    }

    protected void onPostExecute(Integer count) {

        // Zero parameters yield 0 and no callback. In case 2 both sets are freed right after
        // ProcessFinishII returns, while case 1 leaves firstDataSet to the receiver.
        switch (count) {
            case 1:
                delegate.ProcessFinishI(firstDataSet);
                break;

            case 2:
                delegate.ProcessFinishII(firstDataSet, secondDataSet);
                firstDataSet.free();
                secondDataSet.free();
                break;
        }
        progressDialog.dismiss();
        super.onPostExecute(count);
    }
}

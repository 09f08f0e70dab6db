/*
 * Pairs an AsyncTaskDownload with an int id in one mutable holder. The constructor sets both
 * values, and the getters and setters read or replace each one on its own.
 */
package com.sysazo.video.downloader.AdapterAndGetterSetter;

import com.sysazo.video.downloader.AppService.AsyncTaskDownload;

public class AsyncTask_Model {

    private AsyncTaskDownload Asynctask;
    private int idinteger;

    public AsyncTaskDownload getAsynctask() {
        return Asynctask;
    }

    public void setAsynctask(AsyncTaskDownload asynctask) {
        Asynctask = asynctask;
    }

    public int getIdinteger() {
        return idinteger;
    }

    public void setIdinteger(int idinteger) {
        this.idinteger = idinteger;
    }

    public AsyncTask_Model(AsyncTaskDownload asynctask, int id){
        this.Asynctask=asynctask;
        this.idinteger=id;
    }
}

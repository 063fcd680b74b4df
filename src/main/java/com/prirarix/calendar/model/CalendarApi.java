/*
 * Retrofit interface for the schedule endpoints; each method posts the given map as form-encoded
 * fields to a path chosen by the m and a query parameters. Add, update and list return Call, to be
 * executed or enqueued by the caller, while save, select and delete return an RxJava Observable.
 * The list response parses into AgendaListBean and the select response into AgendaBean.
 */
package com.prirarix.calendar.model;

import com.prirarix.baselib.http.BaseDataObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CalendarApi {
    @FormUrlEncoded
    @POST("?m=schedule&a=add")
    Call<BaseDataObject> createAgenda(@FieldMap  Map<String, String> params);

    @FormUrlEncoded
    @POST("?m=schedule&a=update")
    Call<BaseDataObject> updateAgenda(@FieldMap Map<String, String> params);

    /**
     * Saves a repeating agenda, and returns Observable instead of Call like select and delete.
     */
    @FormUrlEncoded
    @POST("?m=schedule&a=save")
    Observable<BaseDataObject> updateRepeatAgenda(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("?m=schedule&a=list")
    Call<BaseDataObject<AgendaListBean>> getAgendaList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("?m=schedule&a=select")
    Observable<BaseDataObject<AgendaBean>> getAgenda(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("?m=schedule&a=delete")
    Observable<BaseDataObject> delAgenda(@FieldMap Map<String, String> params);
}

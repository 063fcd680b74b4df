/*
 * Builds one shared factory and one CalendarApi proxy from the shared Retrofit instance, each
 * lazily on first request.
 */
package com.prirarix.calendar.model

import com.prirarix.baselib.http.RetrofitHelper

class CalendarApiFactory private constructor() {
  private var calendarApi: CalendarApi? = null

  fun calendarApi(): CalendarApi {
    // The first check avoids taking the lock once the proxy exists.
    if (calendarApi == null) {
      synchronized(this) {
        // Rechecking inside the lock stops two threads that both passed the first check from
        // creating two proxies.
        if (calendarApi == null) {
          calendarApi = RetrofitHelper.instance.retrofit.create(CalendarApi::class.java)
        }
      }
    }

    return calendarApi!!
  }

  companion object {
    private var instance: CalendarApiFactory? = null

    @JvmStatic
    fun getInstance(): CalendarApiFactory {
      if (instance == null) {
        synchronized(this) {
          if (instance == null) {
            instance = CalendarApiFactory()
          }
        }
      }

      return instance!!
    }
  }
}

/*
 * Type token for List<String>: the subclass keeps the generic argument at runtime so Gson can
 * deserialize a JSON array of strings.
 */
package com.prirarix.baselib.http;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class WhistleHttpUtils$1 extends TypeToken<List<String>> {
}

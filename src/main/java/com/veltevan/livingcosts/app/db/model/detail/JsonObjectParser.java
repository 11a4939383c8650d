/*
 * Abstract parser that turns the JSON at a JsonReader's current position into a T; implementations
 * may fail with any of the declared exceptions, and callers must handle all of them.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 从 JsonReader 解析出一个对象，由 GsonParser / GsonArrayParser 实现
 */
public abstract class JsonObjectParser<T> {

	public abstract T jsonParse(JsonReader reader) throws MalformedJsonException, JSONException,
			IOException, ParseException, InternalException;
}

/*
 * Parses one JSON value from a streaming reader into an instance of a fixed class with Gson, for
 * use wherever a JsonObjectParser is expected.
 */
package com.veltevan.livingcosts.helper;

import com.veltevan.livingcosts.app.db.model.detail.JsonObjectParser;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;

public class GsonParser<T extends Serializable> extends JsonObjectParser<T>{
    Gson gson = new Gson();
	/**
	 * Only a Class is accepted, so generic targets such as lists need GsonArrayParser and its
	 * TypeToken instead.
	 */
	Type type;
	
	public GsonParser(Class<T> types){
		this.type = types;
	}
	
    @Override
    public T jsonParse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ParseException, InternalException {
        return gson.fromJson(reader, type);
    }
}

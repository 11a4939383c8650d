/*
 * Parses a JSON array from a streaming reader into an ArrayList of the element type captured by a
 * Gson TypeToken. It plugs into the JsonObjectParser hierarchy as the list counterpart of
 * GsonParser.
 */
package com.veltevan.livingcosts.helper;

import com.veltevan.livingcosts.app.db.model.detail.JsonObjectParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.sea_monster.core.exception.InternalException;
import com.sea_monster.core.exception.ParseException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class GsonArrayParser<T extends Serializable> extends JsonObjectParser<ArrayList<T>>{
    Gson gson = new Gson();
	/**
	 * The TypeToken carries the generic element type that a plain ArrayList class would lose;
	 * without it Gson would build generic maps instead of T instances.
	 */
	TypeToken<ArrayList<T>> type;
	
	public GsonArrayParser(TypeToken<ArrayList<T>> types){
		this.type = types;
	}
	
    @Override
    public ArrayList<T> jsonParse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ParseException, InternalException {
        return gson.fromJson(reader,type.getType());
    }
}

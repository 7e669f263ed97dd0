package com.cymevia.app.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonDateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Reads epoch milliseconds (the mirror of JsonDateSerializer); null or JSON null gives null.
		if (json == null || json.isJsonNull()) {
			return null;
		}
		return new Date(json.getAsLong());
	}
}

/*
 * Turns a JSON string such as "2019-05-01T10:20:30" into a java.sql.Date for Gson, reading it in
 * the device's default time zone. A string that cannot be parsed prints its stack trace and gives
 * null.
 */
package com.cyretor.rasamrecipesintamil.retrofitentity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.sql.Date
import java.text.ParseException
import java.text.SimpleDateFormat

class JsonDotNetStringDateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        var returnDate: Date? = null
        try {
            val jsonPrimitive = json.asJsonPrimitive
            val stringValue = jsonPrimitive.asString
            // parse(String) reads from the start and ignores trailing text, so
            // "2019-05-01T10:20:30.123" keeps 10:20:30 and drops the millisecond part.
            val convertedTimestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .parse(stringValue)
                .time
            returnDate = Date(convertedTimestamp)
        }catch (ex: ParseException){ex.printStackTrace()}
        return returnDate
    }
}

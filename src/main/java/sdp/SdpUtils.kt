/*
 * Parses SDP text line by line into a JSON tree, then decodes that tree into a session
 * description. parseSdp chooses grammar rules by each line's first character and, for each rule
 * whose regex matches, passes the line to attachLocation. attachLocation picks or creates the
 * target object or array and calls populateValues to copy regex groups into typed fields.
 * Session-level lines build one object until the first m= line. From then on, each m= line starts
 * a new media object, which is written back into the media array after every line. parseFmtpParams
 * turns a ";"-separated parameter string into a map.
 */
package sdp

import app.rtp2.appendValue
import app.rtp2.mergeObject
import app.rtp2.putInt
import app.rtp2.putLong
import app.rtp2.putString
import app.rtp2.putValue
import app.rtp2.setValueAt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import app.rtp.SdpObject as SessionDescription
import com.galridex.reader.utility.GenUtil.parseIntOrNull

abstract class SdpUtils {

	companion object {
		/**
		 * Decoded once, when the companion is first used; rules is looked up by the line-type
		 * letter.
		 */
		private val grammar = sdpJson.decodeFromString(Grammar.serializer(), grammarJson)

		private val noValueTypes = listOf("i'","c","b","a")
		private val lineTypes = listOf("v","o","s","i","u","e","p","c","b","t","r","z","a")

		/**
		 * Works in one of two modes. When text is set and there is at most one token, every match
		 * writes a single value under the text key. Otherwise each field takes its own match
		 * group.
		 */
		private fun populateValues(ctx : ParseContext) {
			ctx.text?.let {
				// several fields are filled from the match groups below
				if (ctx.tokens?.size ?: 0 > 1) {
					// This returns only from the let block, so a named rule with several tokens
					// falls through to the per-field mode below.
					return@let
				}
				ctx.match.forEach { match ->
					val str =
						if (match.groups.size == 0) {	// yield the entire match as the value if no match groups
							match.value
						} else {
							match.groups[1]?.value
						}

					when {
						ctx.tokens!![0].type == "String" -> {
							str?.let { value ->
								if (ctx.location[it] == null) {
									ctx.location = ctx.location.putString(it, value)
								}
							}
						}
						// The flag is set to true whenever a match exists; the captured text is
						// ignored.
						ctx.tokens[0].type == "Boolean" -> {
							ctx.location = ctx.location.putValue(it, JsonPrimitive(true))
						}
						ctx.tokens[0].type == "Int" -> {
							parseIntOrNull(str)?.also { value ->
								ctx.location = ctx.location.putInt(it, value)
							}
						}
					}
				}
				// Returns so the per-field mode does not run a second time on the same matches.
				return
			}
			ctx.tokens?.also {
				ctx.match.forEach { match ->

					var i=0
					// Field i reads group i+1, since group 0 is the whole match; getOrNull skips
					// indexes that go past the field list.
					while (i <= match.groups.size) {
						it.getOrNull(i)?.let { field ->
							val value = match.groups[i + 1]?.value
							when (field.type) {
								"String" -> value?.also {
									ctx.location = ctx.location.putString(field.name, value)
								}
								"Int" -> parseIntOrNull(value)?.also {
									ctx.location = ctx.location.putInt(field.name, it)
								}
								"Long" -> ctx.location = ctx.location.putLong(field.name, value!!.toLong())
							}
						}
						i++
					}
				}
			}

		}
		/**
		 * Fills c.location in place from c.content, so the caller must read c.location back
		 * afterwards.
		 */
		private fun attachLocation( c : LineContext) : Unit {
			val obj = c.obj
			val name = obj.name
			val push = obj.push
			// Ensures the container exists first: an array for push rules, or an empty object for
			// named rules.
			if (push != null && c.location[push] == null) {
				c.location = c.location.putValue(push, buildJsonArray { })
			} else if (name != null && c.location[name] == null) {
				c.location = c.location.putValue(name, buildJsonObject { })
			}

			val target : JsonObject = try {
				when {
					push != null -> buildJsonObject { }
					// If an earlier line left a non-object under this name, the cast throws; the
					// line is then reported and dropped, and location is left as it was.
					name != null -> ((c.location)[name]) as JsonObject
					else -> c.location
				}
			} catch (e : Exception) {
				println("SDP duplicate ${obj.name}")
				return
			}
			// The sequence is lazy, so it is only scanned when populateValues iterates it.
			val matches = Regex(obj.reg).findAll(c.content)
			val ctx = ParseContext(
				matches,
				target,
				name,
				obj.fields
			)

			populateValues(ctx)

			val result = ctx.location


			when {
				// Each matching line appends one new object, so repeated lines build up the array.
				push != null -> c.location = c.location.putValue(push, (c.location[push] as JsonArray).appendValue(result))
				// Merges into the existing named object, so several lines can add fields to the
				// same entry.
				name != null && obj.fields.size > 1 -> c.location = c.location.putValue(name, (c.location[name] as JsonObject).mergeObject(result))
				else -> c.location = c.location.mergeObject(result)
			}
		}

		/**
		 * Lines must be "x=value"; a line shorter than two characters would make substring(2)
		 * throw.
		 */
		fun parseSdp(sdp : String) : SessionDescription {
			var location = buildJsonObject { }
			var media = buildJsonArray { }
			var index = -1

			// Index -1 means no m= line has been seen yet, so current is still session-level.
			var current = location
			sdp.split("\n","\r\n").filter { it != "" }.forEach { line ->

				val type = line[0].toString()			// line is key=value
				var content = line.substring(2)
				if (type == "m") {	// media type
					if (index == -1) {
						// The session fields gathered so far are saved before current is replaced
						// by the first media object.
						location = location.mergeObject(current)
					}
					// Every media section starts with empty rtp and fmtp arrays.
					current = buildJsonObject { }.putValue("rtp", buildJsonArray { }).putValue("fmtp", buildJsonArray { })

					index = media.size
					media = media.appendValue(current)
				}

				grammar.rules[type]?.let { rules ->
					var matched = false
					// Every rule for this type is tried; one line can fill several rules.
					rules.forEach { line ->
						if (line.reg == null) {
							line.name?.also {
								current = current.putString(line.name, content)
								matched = true
							} ?: run {
								println("ZENDANEX: SDPUtils: Trying to add null key")
							}
						} else {
							if (Regex(line.reg).containsMatchIn(content)) {
								matched = true
								val c = LineContext(
									line,
									current,
									content
								)
								attachLocation(c)
								current = c.location
								content = c.content
							}
						}
					}
					if (current["invalid"] == null) current = current.putValue("invalid", buildJsonArray { })
					// For example, a line whose content no rule matches adds {"value": content} to
					// invalid.
					if (!matched) current = current.putValue("invalid", (current["invalid"] as JsonArray).appendValue(buildJsonObject { put("value", content) }))
					// current has been reduced to the replacement object for this line.
					if (index >= 0) {
						// JSON objects are immutable, so the rebuilt media object must replace the
						// stored element.
						media = media.setValueAt(index, current)
					}
				} ?: run {
					println("ZENDANEX: SDPUtils: ERROR unknown grammar type $type")
				}
			}
			// With no m= lines, the whole session is still only in current.
			if (index == -1) {
				location = location.mergeObject(current)
			}
			location = location.putValue("media", media)
			// Lenient, so a flag's true also reads into the String fields that hold flags.
			return Json { ignoreUnknownKeys = true; isLenient = true }.run {
				decodeFromJsonElement<SessionDescription>(location)
			}
		}

		/**
		 * For example, "minptime=10;useinbandfec=1" gives two entries, stored as numbers when
		 * parseIntOrNull accepts the values.
		 */
		fun parseFmtpParams(str: String) : Map<String, JsonElement> {

			var out = LinkedHashMap<String, JsonElement>()
			str.split(Regex(";").pattern).forEach {
				var key = it
				var num : String? = null
				val separator = it.indexOf("=")
				if (separator != -1) {
					key = it.substring(0, separator).trim()
					// A part with no "=" keeps its untrimmed text as the key and gets a JSON null
					// value.
					num = it.substring(separator + 1, it.length).trim()
				}
				parseIntOrNull(num)?.let {
					out[key] = JsonPrimitive(it)
				} ?: run {
					// A later duplicate key overwrites the earlier value but keeps its original
					// position in the map.
					out[key] = JsonPrimitive(num)
				}
			}
			return out
		}
		fun toSdpString(sdpObject: SessionDescription) : String {
			return sdpObject.toSdpString()
		}
	}
}

/*
 * Builds the SDP grammar as one JSON text in the shape that Grammar decodes into: each line-type
 * letter maps to its ordered list of rules. A rule is a JSON object holding a regular expression,
 * an optional name or push key, and a list of fields that take the expression's capture groups in
 * order, each with its name and value type. Small string helpers assemble each rule's text.
 * grammarJson wraps all of them in {"rules":{...}}, which matches Grammar's one property, so the
 * whole text can be decoded into a Grammar.
 */
package sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/**
 * SDP grammar: for each line type (the letter before '='), the rules tried in order. A rule with
 * push appends one object per matching line to that array; a rule with name stores its fields
 * under that key; otherwise the fields go straight into the current object.
 */
@Serializable
@SerialName("io.evbenor.media.utils.sdp.Grammar")
data class Grammar(
	val rules: Map<String, List<SdpObject>>
)

/**
 * ignoreUnknownKeys makes decoding skip JSON keys that the target class has no property for,
 * instead of failing.
 */
internal val sdpJson = Json { ignoreUnknownKeys = true }

// Every line is tried against all rules of its type, so rules must not overlap.
private fun f(name: String, type: String = "String") = """{"name":"$name","type":"$type"}"""

/**
 * Produces one rule's JSON object as text. fields must already be JSON objects such as those from
 * f, because they are joined with commas and not escaped. For example, single("version",
 * "^(\\d*)$", "Int") gives a rule with "name":"version" and fields
 * [{"name":"version","type":"Int"}].
 */
private fun rule(reg: String, fields: List<String>, name: String? = null, push: String? = null): String {
	// Each optional key is written only when given, together with its leading comma. A rule with
	// neither key carries its fields with no key of its own.
	val n = name?.let { ""","name":"$it"""" } ?: ""
	val p = push?.let { ""","push":"$it"""" } ?: ""
	// JsonPrimitive escapes the regular expression's backslashes and quotes, so the pattern
	// decodes back to the same characters. Field names and types go in raw through f, so they must
	// contain no quote or backslash.
	return """{"reg":${JsonPrimitive(reg)},"format":""$n$p,"fields":[${fields.joinToString(",")}]}"""
}

// One value stored under its own name.
private fun single(name: String, reg: String, type: String = "String") = rule(reg, listOf(f(name, type)), name = name)

/**
 * Built once, when the file's top-level properties are first initialized; the value is the JSON
 * text only and is not parsed here.
 */
internal val grammarJson: String = buildString {
	// linkedMapOf keeps insertion order, so the line types appear in the JSON in the order listed.
	// Each type's rules keep their list order, which is the order in which they are tried. For
	// example, "b=AS:256" matches the bandwidth rule, whose groups give type "AS" and limit 256,
	// and it is pushed onto "bandwidth".
	val rules = linkedMapOf(
		"v" to listOf(single("version", "^(\\d*)$", "Int")),
		"o" to listOf(rule("^(\\S*) (\\d*) (\\d*) (\\S*) IP(\\d) (\\S*)",
			listOf(f("username"), f("sessionId", "Long"), f("sessionVersion", "Int"), f("netType"), f("ipVer", "Int"), f("address")), name = "origin")),
		"s" to listOf(single("name", "(.*)")),
		"i" to listOf(single("description", "(.*)")),
		"u" to listOf(single("uri", "(.*)")),
		"e" to listOf(single("email", "(.*)")),
		"p" to listOf(single("phone", "(.*)")),
		"z" to listOf(single("timezones", "(.*)")),
		"r" to listOf(single("repeats", "(.*)")),
		"t" to listOf(rule("^(\\d*) (\\d*)", listOf(f("start", "Long"), f("stop", "Long")), name = "timing")),
		"c" to listOf(rule("^IN IP(\\d) (\\S*)", listOf(f("version", "Int"), f("ip")), name = "connection")),
		"b" to listOf(rule("^(TIAS|AS|CT|RR|RS):(\\d*)", listOf(f("type"), f("limit", "Int")), push = "bandwidth")),
		"m" to listOf(rule("^(\\w*) (\\d*) ([\\w/]*)(?: (.*))?",
			listOf(f("type"), f("port", "Int"), f("protocol"), f("payloads")))),
		"a" to listOf(
			rule("^rtpmap:(\\d*) ([\\w\\-.]*)(?:\\s*/(\\d*)(?:\\s*/(\\S*))?)?",
				listOf(f("payload", "Int"), f("codec"), f("rate", "Int"), f("encoding", "Int")), push = "rtp"),
			rule("^fmtp:(\\d*) ([\\S| ]*)", listOf(f("payload", "Int"), f("config")), push = "fmtp"),
			single("control", "^control:(.*)"),
			rule("^rtcp:(\\d*)(?: (\\S*) IP(\\d) (\\S*))?",
				listOf(f("port", "Int"), f("netType"), f("ipVer", "Int"), f("address")), name = "rtcp"),
			rule("^rtcp-fb:(\\*|\\d*) ([\\w\\-_]*)(?: ([\\w\\-_]*))?",
				listOf(f("payload", "Int"), f("type"), f("subtype")), push = "rtcpFb"),
			rule("^extmap:(\\d+)(?:/(\\w+))?(?: (urn:ietf:params:rtp-hdrext:encrypt))? (\\S*)(?: (\\S*))?",
				listOf(f("value", "Int"), f("direction"), f("encryptUri"), f("uri"), f("config")), push = "ext"),
			// A flag: true in the parsed object (a Boolean in a media section, read leniently as a String at session level).
			single("extmapAllowMixed", "^(extmap-allow-mixed)", "Boolean"),
			rule("^crypto:(\\d*) ([\\w_]*) (\\S*)(?: (\\S*))?",
				listOf(f("id", "Int"), f("suite"), f("config"), f("sessionConfig")), push = "crypto"),
			single("setup", "^setup:(\\w*)"),
			single("connectionType", "^connection:(new|existing)"),
			single("mid", "^mid:([^\\s]*)"),
			single("msid", "^msid:(.*)"),
			single("ptime", "^ptime:(\\d*(?:\\.\\d*)*)", "Int"),
			single("maxptime", "^maxptime:(\\d*(?:\\.\\d*)*)", "Int"),
			single("direction", "^(sendrecv|recvonly|sendonly|inactive)"),
			single("icelite", "^(ice-lite)"),
			single("iceUfrag", "^ice-ufrag:(\\S*)"),
			single("icePwd", "^ice-pwd:(\\S*)"),
			rule("^fingerprint:(\\S*) (\\S*)", listOf(f("type"), f("hash")), name = "fingerprint"),
			rule("^candidate:(\\S*) (\\d*) (\\S*) (\\d*) (\\S*) (\\d*) typ (\\S*)(?: raddr (\\S*) rport (\\d*))?(?: tcptype (\\S*))?(?: generation (\\d*))?(?: network-id (\\d*))?(?: network-cost (\\d*))?",
				listOf(f("foundation"), f("component", "Int"), f("transport"), f("priority", "Long"), f("ip"), f("port", "Int"),
					f("type"), f("raddr"), f("rport", "Int"), f("tcptype"), f("generation", "Int"), f("network-id", "Int"), f("network-cost", "Int")),
				push = "candidates"),
			single("endOfCandidates", "^(end-of-candidates)"),
			single("remoteCandidates", "^remote-candidates:(.*)"),
			single("iceOptions", "^ice-options:(\\S*)"),
			rule("^ssrc:(\\d*) ([\\w_-]*)(?::(.*))?", listOf(f("id", "Long"), f("attribute"), f("value")), push = "ssrcs"),
			rule("^ssrc-group:([\\x21\\x23\\x24\\x25\\x26\\x27\\x2A\\x2B\\x2D\\x2E\\w]*) (.*)",
				listOf(f("semantics"), f("ssrcs")), push = "ssrcGroups"),
			rule("^msid-semantic:\\s?(\\w*) (\\S*)", listOf(f("semantic"), f("token")), name = "msidSemantic"),
			rule("^group:(\\w*) (.*)", listOf(f("type"), f("mids")), push = "groups"),
			single("rtcpMux", "^(rtcp-mux)"),
			single("rtcpRsize", "^(rtcp-rsize)"),
			rule("^sctpmap:([\\w_/]*) (\\S*)(?: (\\S*))?", listOf(f("sctpmanNumber", "Int"), f("app"), f("maxMessageSize", "Int")), name = "sctpmap"),
			single("xGoogleFlag", "^x-google-flag:([^\\s]*)"),
			rule("^rid:([\\d\\w]+) (\\w+)(?: ([\\S| ]*))?", listOf(f("id"), f("direction"), f("params")), push = "rids"),
			rule("^imageattr:(\\d+|\\*)[\\s\\t]+(send|recv)[\\s\\t]+(\\*|\\[\\S+\\](?:[\\s\\t]+\\[\\S+\\])*)(?:[\\s\\t]+(recv|send)[\\s\\t]+(\\*|\\[\\S+\\](?:[\\s\\t]+\\[\\S+\\])*))?",
				listOf(f("pt"), f("dir1"), f("attrs1"), f("dir2"), f("attrs2")), push = "imageattrs"),
			rule("^simulcast:(send|recv) ([a-zA-Z0-9\\-_~;,]+)(?:\\s?(send|recv) ([a-zA-Z0-9\\-_~;,]+))?$",
				listOf(f("dir1"), f("list1"), f("dir2"), f("list2")), name = "simulcast"),
			rule("^simulcast: (.+)$", listOf(f("value")), name = "simulcast03"),
			single("framerate", "^framerate:(\\d+(?:$|\\.\\d+))"),
			rule("^source-filter: *(excl|incl) (\\S*) (IP4|IP6|\\*) (\\S*) (.*)",
				listOf(f("filterMode"), f("netType"), f("addressTypes"), f("destAddress"), f("srcList")), name = "sourceFilter"),
			single("bundleOnly", "^(bundle-only)"),
			single("label", "^label:(.+)"),
			single("sctpPort", "^sctp-port:(\\d+)$", "Int"),
			single("maxMessageSize", "^max-message-size:(\\d+)$", "Int")
		)
	)
	// The outer object has the single key "rules", which matches Grammar's constructor parameter.
	append("""{"rules":{""")
	// Each entry becomes "letter":[rule,...]. Keys are not escaped, which works because every key
	// here is a single letter.
	append(rules.entries.joinToString(",") { (k, v) -> "\"$k\":[${v.joinToString(",")}]" })
	// Closes both the rules map and the outer object.
	append("}}")
}

// Stands in for okio's ByteString under its shortened name (qq.h_2), as the generated messages
// name it for their unknown fields.
package qq

typealias h_2 = okio.ByteString

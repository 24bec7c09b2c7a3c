// Stands in for okio's ByteString under the cut-down package name the generated messages import.
package bytes

typealias ByteString = okio.ByteString

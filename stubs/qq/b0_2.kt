// Stands in for okio's Path under its shortened name (qq.b0_2).
package qq

typealias b0_2 = okio.Path

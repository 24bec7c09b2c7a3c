// Stands in for okio's FileSystem under its shortened name (qq.l_2).
package qq

typealias l_2 = okio.FileSystem

// Stands in for kotlin.enums.EnumEntries under its shortened name (mo.a_2): the list of an enum's
// constants. The stdlib's interface is sealed, so this is its own list type; the in-tree mo/b_2.kt,
// c_2.kt and d_2.kt make its instances.
package mo

interface a_2<E : Enum<E>> : List<E>

/*
 * Shortcuts for a node's class simple name and its getName result.
 */
package app.redpacket.node

val Node.typeName: String inline get() = javaClass.simpleName

val Node.name: String inline get() = this.getName()

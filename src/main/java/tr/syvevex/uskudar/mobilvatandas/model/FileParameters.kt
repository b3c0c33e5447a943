/*
 * Wraps the id of a file request; Any? lets it hold any value or null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class FileParameters(val id: Any?)

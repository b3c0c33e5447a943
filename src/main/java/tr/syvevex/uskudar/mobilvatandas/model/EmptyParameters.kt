/*
 * Open class with no members, used as the default params in EmptyRequest.
 */
package tr.syvevex.uskudar.mobilvatandas.model

open class EmptyParameters

/*
 * Open class carrying a nullable place type id, so subclasses can add parameters.
 */
package tr.syvevex.uskudar.mobilvatandas.model

open class PlaceParameters(val placeTypeId: Int?)

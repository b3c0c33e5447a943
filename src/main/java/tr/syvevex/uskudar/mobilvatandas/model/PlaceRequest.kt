/*
 * Bundles an action name, non-null PlaceParameters and optional SessionParameters as SP.
 */
package tr.syvevex.uskudar.mobilvatandas.model

    data class PlaceRequest(val action:String?,val params: PlaceParameters,val SP:SessionParameters?)

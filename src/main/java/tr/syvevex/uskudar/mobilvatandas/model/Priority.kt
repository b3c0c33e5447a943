/*
 * Three nullable flags, low, normal and high, each true by default.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class Priority(var low:Boolean?=true, var normal:Boolean?=true, var high:Boolean?=true)

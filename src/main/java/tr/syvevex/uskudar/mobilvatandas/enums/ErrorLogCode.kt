/*
 * Names error conditions with integer codes in two groups: negative values from -1 down to -11
 * plus -999, and positive values listed in no numeric order. The companion's getCodes turns every
 * constant into a list of its values, so a caller can check whether a received number is one of
 * the known codes.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class ErrorLogCode(val value: Int) {
    /**
     * The negative block runs from -1 to -11 with no gaps, and -999 sits apart from it.
     */
    emptyField(-1),
    connectionDown(-2),
    unablePhoneCall(-3),
    invalidPhone(-4),
    smsCharacterCount(-5),
    invalidLocation(-6),
    invalidAudioRecordUrl(-7),
    invalidErrorCode(-8),
    onFailure(-9),
    onErrorThrowned(-10),
    invalidFileExtension(-11),
    parserError(-999),

    /**
     * The positive codes are all distinct but are not in numeric order, so a constant's position
     * says nothing about its code.
     */
    THE_TASK_IS_NOT_REDIRECTED_ALREADY_ASSIGNED_TO_THE_PERSON_YOU_FORWARDED(392),
    INVALID_USERNAME_OR_PASSWORD(114),
    MEMBER_BLOCKED(116),
    TASK_IS_NOT_FINISHED_TO_YOU_CANT_CLOSED(356),
    NOT_AUTHORIZED(2),
    SESSION_EXPIRED(3),
    PASSWORD_NOT_VALID(554),
    NOTIFICATION_NOT_FOUND(171),
    STAFF_NOT_FOUND(549),
    VALIDATION_ERROR(10),
    TASK_NOT_FOUND(202),
    TASK_COMMENT_NOT_FOUND(203),
    TASK_IS_NOT_BELONG_TO_YOU_CANT_FORWARD(204),
    TASK_IS_NOT_BELONG_TO_YOU_CANT_DELETE(205),
    MEMBER_YOU_WANT_TO_FORWARD_IS_PASSIVE(492),
    TASK_IS_NOT_BELONG_TO_DECLINE(215),
    TASK_COMMENT_IS_NOT_BELONG_DELETE(216),
    TASK_COMMENT_IS_NOT_BELONG_UPDATE(217),
    TASK_IS_NOT_BELONG_TO_YOU_CANT_FINISH(218),
    TASK_IS_NOT_BELONG_TO_YOU_CANT_REOPENED(219),
    MEMBER_NOT_FOUND_TO_DECLINE_TASK(223),
    TASK_CLOSED_COMMENT_CANNOT_BE_DELETE(237),
    APPOINTMENT_NOT_FOUND(256),
    APPOINTMENT_IS_NOT_BELONG_TO_YOU_CANT_DELETE(257),
    APPOINTMENT_IS_NOT_BELONG_TO_YOU_CANT_UPDATE(259),
    CANT_SELECT_OWN_MEMBER_FOR_APPOINTMENT_RECORD(260),
    ALREADY_IN_FAVORUTED(285),
    INVALID_OLD_PASSWORD(110),
    OLD_PASSWORD_RULE_ERROR(111),
    MEMBER_IS_PASSIVE(119),
    TASK_REQUEST_PERIOD_WARNING(414),
    COLLOCUTOR_ALREADY_EXISTS_ARE_YOU_SURE(239),
    MEMBER_CELL_PHONE_NUMBER_NOT_FOUND(552),
    MEMBER_EMAIL_ADDRESS_NOT_FOUND(553);

    companion object {
        /**
         * Builds a new list on each call, in declaration order, so it starts -1, -2, … -11, -999,
         * 392, 114. A caller may change the returned list without affecting later calls.
         */
        fun getCodes(): ArrayList<Int> {
            val list = ArrayList<Int>()
            ErrorLogCode.values().forEach {
                list.add(it.value)
            }
            return list
        }
    }
}

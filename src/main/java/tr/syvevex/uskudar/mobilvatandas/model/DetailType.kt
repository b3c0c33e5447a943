/*
 * Lists the kinds of detail rows, each with its own integer value. Values 0 to 29 run without
 * gaps, and the entries from COLLOCUTOR onward start at 100 and run to 107. Because value is a
 * separate field, it matches the enum ordinal only up to PROJECT_ADDRESS and differs from
 * COLLOCUTOR on.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class DetailType(val value: Int) {
    TEXT(0),
    IMPORTANT_TEXT(1),
    NUMBER(2),
    BOOL(3),
    IMAGE(4),
    FILE(5),
    COMMENT(6),
    MAP(7),
    BORDER(8),
    AGENDA(9),
    RESULT(10),
    PRESS_REPORT(11),
    DESCRIPTION(12),
    COLLOCUTOR_CATEGORY(13),
    PHONE(14),
    HTML(15),
    ATTENDEE(16),
    TEAM_MEMBER(17),
    ADDRESS(18),
    DAILY_TASK(19),
    HIDDEN_COLLOCUTOR(20),
    HIDDEN_COLLOCUTOR_PHONE(21),
    ID_LINK(22),
    MEMBER_CARD(23),
    TASK_HISTORY_LEFT(24),
    TASK_HISTORY_RIGHT(25),
    CONTENT(26),
    COLLOCUTOR_ADDRESS(27),
    WEB_LINK(28),
    PROJECT_ADDRESS(29),
    COLLOCUTOR(100),
    APPOINTMENT(101),
    SERVICE(102),
    NOTE(103),
    CALL(104),
    PROJECT(105),
    TASK(106),
    INVENTORY(107)
}

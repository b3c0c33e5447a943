/*
 * Labels kinds of displayed information with integers. Values 0 to 23 form one unbroken run, and
 * 100 to 107 form a second run.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class InfoType (val value: Int) {
    text(0),
    section(1),
    number(2),
    content(3),
    agenda(4),
    result(5),
    bool(6),
    description(7),
    collocutorCategory(8),
    phone(9),
    html(10),
    taskHistoryLeft(11),
    taskHistoryRight(12),
    attendee(13),
    teamMember(14),
    address(15),
    dailyTask(16),
    image(17),
    file(18),
    hiddenCollocutor(19),
    multiLineText(20),
    hiddenCollocutorPhone(21),
    importantText(22),
    pressReport(23),
    /**
     * Values jump from 23 to 100 here, so an array indexed by value would need 108 slots for only
     * 32 constants.
     */
    collocutor(100),
    appointment(101),
    service(102),
    note(103),
    call(104),
    project(105),
    task(106),
    inventory(107)
}

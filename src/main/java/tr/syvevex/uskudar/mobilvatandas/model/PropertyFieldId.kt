/*
 * Gives each named constant a fixed Int code. The codes follow no single width. The first ten are
 * 8-digit values, later codes append a growing counter to 10000000 or 1000000, and the last block
 * starts at 1100000001. Declaration order, which values() and ordinal follow, is not numeric
 * order. Several codes are shared by two constants, so a code alone does not pick out one
 * constant.
 */
package tr.syvevex.uskudar.mobilvatandas.model

enum class PropertyFieldId (val value: Int)  {

    /**
     * The first ten codes count up from 10000000 (section) to 10000009 (city).
     */
    section(10000000),
    beginDate(10000001),
    endDate(10000002),
    beginDateSmaller(10000003),
    beginDateGreater(10000004),
    endDateSmaller(10000005),
    endDateGreater(10000006),
    startDate(10000007),
    startDateSmaller(10000008),
    city(10000009),
    /**
     * From here the counter is appended as digits rather than added, so town is 100000010 and not
     * 10000010, and codes jump to nine digits.
     */
    town(100000010),
    district(100000011),
    street(100000012),
    coordinate(100000013),
    address(100000014),
    /**
     * exteriorDoor and interiorDoor (…34, …35) are declared between address (…14) and activity
     * (…15), so ordinal order and code order part ways here.
     */
    exteriorDoor(100000034),
    interiorDoor(100000035),
    activity(100000015),
    task(100000016),
    service(100000017),
    project(100000018),
    appointment(100000019),

    oldPassword(100000020),
    newPassword(100000021),
    newPasswordAgain(100000022),
    /**
     * Uses the ten-digit form 1000000234 while its neighbours are nine-digit codes, so one group
     * can mix widths.
     */
    departmentTaskType(1000000234),
    secretTask(1000000247),
    requestType(100000023),
    category(100000024),
    taskType(100000025),
    subject(100000026),
    content(100000027),
    deadline(100000028),
    department(100000029),
    personnel(100000030),
    priority(100000031),
    location(100000032),
    collocutor(100000033),
    member(100000036),
    channel(100000037),

    inventory(100000038),


    kvkkText(100000039),
    labelList(100000040),
    infoList(100000041),

    hideCollocutor(100000042),
    hideCollocutorInfoDepartment(1000000246),
    sendSms(100000043),
    autoClose(100000044),

    /**
     * Declared among the low codes but holds 1000000279, the highest code before the recurrence
     * block.
     */
    resetTime(1000000279),

    low(100000045),
    normal(100000046),
    high(100000047),

    // Status
    progress(100000048),
    status(100000049),

    // Warnings
    warningCompletedInTime(100000050),
    warningInProgress(100000051),
    warningAdditionalTime(100000052),
    warningTimeout(100000053),
    historyReopended(100000054),

    requestTypeTask(100000055),
    requestTypeInHouseRequest(100000056),
    requestTypeExternalRequest(100000057),
    convertRequestType(100000058),

    taskTypeGroup(100000059),
    notStarted(100000060),
    inProgress(100000061),
    finished(100000062),
    reopened(100000063),
    rejected(100000064),
    finishedWithPositive(100000065),
    finishedWithNegative(100000066),

    timeRequest(100000067),
    timeApproved(100000068),
    timeDeclined(100000069),
    timeCancel(100000070),
    closed(100000071),
    waitingForApproval(100000072),
    requestApproved(100000073),
    requestDenied(100000074),

    scheduleRequest(100000075),
    scheduleApprovement(100000076),
    scheduleRejectment(100000077),
    scheduleCancellation(100000078),


    invitation(100000079),

    /**
     * waitingForFinishApproval takes 1000000231, the same code nameNotSpecified uses further down.
     */
    waitingForFinishApproval(1000000231),
    finishApprovementRequestApproved(1000000232),
    finishApprovementRequestDenied(1000000233),

    creatorDepartment(100000080),
    creatorMember(100000081),

    collocutorType(100000082),
    collocutorGroup(100000083),
    forwardedDepartment(100000084),
    forwardedMember(100000085),
    closedMember(100000086),

    includeRedirected(100000087),
    includeSubtask(100000088),
    messageStatus(100000089),
    survey(100000090),
    insertBeginDateTime(100000091),
    insertEndDateTime(100000092),
    deadlineBeginDateTime(100000093),
    deadlineEndDateTime(100000094),
    finishedBeginDateTime(100000095),
    finishedEndDateTime(100000096),
    closedBeginDateTime(100000097),
    closedEndDateTime(100000098),
    premadeMessage(100000099),

    /**
     * From here most codes use the ten-digit form, a three-digit counter after 1000000, e.g.
     * 1000000100.
     */
    delayReason(1000000100),
    forwardedDepartmentEnable(1000000101),
    sendAttachmentEnable(1000000102),
    sendMail(1000000103),
    additionalTimeRequested(1000000104),
    additionalDay(1000000105),
    additionalHour(1000000106),
    completed(1000000107),
    incomplete(1000000108),
    childNote(1000000109),

    callType(1000000110),
    callResponseType(1000000111),
    folder(1000000112),
    oldDepartment(1000000113),
    serviceName(1000000114),
    serviceType(1000000120),
    cost(1000000121),
    keyword(1000000122),
    callDirection(1000000123),
    queue(1000000124),
    scheduleDate(1000000125),
    company(1000000126),

    projectName(1000000140),
    projectType(1000000141),
    publishOnWeb(1000000142),
    auctionDate(1000000143),
    costTaxPercent(1000000144),
    costTax(1000000145),
    costTaxTotal(1000000146),
    costDifference(1000000147),
    costDifferenceNonVat(1000000274),
    costAdditionalContract(1000000148),
    costAdditionalContractPercent(1000000149),
    paidCostTaxTotal(1000000150),
    /**
     * temporaryAcceptance and finalAcceptance hold 1000000158 and 1000000159, the same codes as
     * note and description below.
     */
    temporaryAcceptance(1000000158),
    finalAcceptance(1000000159),
    appointmentType(1000000151),
    attendeeList(1000000152),
    locationName(1000000153),

    note(1000000158),
    description(1000000159),
    alert(1000000154),
    resource(1000000155),
    archive(1000000156),
    unread(1000000275),
    favourite(1000000276),
    deleted(1000000157),

    hideContact(1000000160),
    hideContactDepartment(1000000161),
    birthdate(1000000162),
    gender(1000000163),
    identityNumber(1000000164),
    blackList(1000000165),
    cellPhoneNumber(1000000166),
    businessPhoneNumber(1000000167),
    homePhoneNumber(1000000168),
    emailAddress(1000000169),
    webAddress(1000000170),
    hideContactInfo(1000000171),
    hideContactInfoDepartment(1000000172),
    /**
     * Reuses 1000000167 from businessPhoneNumber, so matching on the code alone cannot tell the
     * two apart.
     */
    callerPhoneNumber(1000000167),

    active(1000000180),
    passive(1000000181),
    disassembly(1000000182),
    junk(1000000183),
    includeSubInventory(1000000184),
    inventoryType(1000000185),
    locationType(1000000186),
    passiveBeginDate(1000000187),
    passiveEndDate(1000000188),
    disassemblyBeginDate(1000000189),
    disassemblyEndDate(1000000190),
    junkBeginDate(1000000191),
    junkEndDate(1000000192),
    maintenanceBeginDate(1000000193),
    maintenanceEndDate(1000000194),

    timing(1000000200),
    showOnCalendar(1000000201),
    appointmentDate(1000000202),
    source(1000000203),


    date(1000000209),
    eventType(1000000210),
    specialDayType(1000000211),
    isRepeating(1000000212),
    eventContent(1000000213),
    eventAgenda(1000000214),
    eventResult(1000000215),
    eventResultImage(1000000216),
    eventPressReport(1000000217),
    eventPressReportImage(1000000218),
    eventName(1000000219),
    ownerDepartment(1000000220),
    ownerMember(1000000221),
    ownerUnitDepartment(1000000222),
    targetGroup(1000000223),
    partnerDepartment(1000000224),



    /**
     * institution and businessTitle (…195, …196) are declared after the event block's codes up to
     * …224, another place where declaration order differs from code order.
     */
    institution(1000000195),
    businessTitle(1000000196),

    collocutorName(1000000230),

    /**
     * Reuses 1000000231 from waitingForFinishApproval.
     */
    nameNotSpecified(1000000231),
    sortType(1000000235),
    visitorName(1000000236),
    registeredCity(1000000237),
    registeredTown(1000000238),
    birthPlace(1000000239),
    visitor(1000000240),

    premadeFilter(1000000241),
    pollster(1000000242),
    surveyList(1000000243),
    nationality(1000000244),
    reason(1000000245),

    gsyIcraName(1000000248),
    gsyIcraType(1000000249),

    // 1000000250 in use

    sameMember(1000000250),
    differentMember(1000000251),
    disabilityStatus(1000000252),
    ballotBox(1000000253),
    ballotBoxNumber(1000000254),
    beginTime(1000000255),
    endTime(1000000256),
    period(1000000257),
    warning(1000000258),
    memberCollocutor(1000000259),
    /**
     * openingName and openingType reuse 1000000248 and 1000000249 from gsyIcraName and
     * gsyIcraType.
     */
    openingName(1000000248),
    openingType(1000000249),

    identitySerial(1000000261),
    matchedCollocutor(1000000260),

    twitterUsername(1000000262),
    facebookUsername(1000000263),
    instagramUsername(1000000264),
    collocutorAddress(1000000265),
    defaultAddress(1000000266),
    departmentType(1000000267),

    /**
     * Shares 1000000267 with departmentType just above.
     */
    districtMulti(1000000267),

    cancelled(1000000268),
    recomended(1000000269),
    planned(1000000270),
    duration(1000000271),
    additionalDuration(1000000272),
    projectManager(1000000273),
    parentTaskId(1000000277),
    parentTaskNotFinished(1000000278),


    // Recurrence values
    recurrenceBeginTime(1000000400),
    recurrenceEndTime(1000000401),
    recurrenceType(1000000402),
    recurrenceState(1000000403),
    recurrenceStartDate(1000000404),
    recurrenceInterval(1000000405),
    recurrenceDays(1000000406),
    recurrenceEndType(1000000407),
    recurrenceCount(1000000408),
    recurrenceEndDate(1000000409),
    recurrenceNumberOfOccurrences(1000000410),
    recurrenceIntervalDay(1000000411),
    recurrenceIntervalType(1000000412),
    recurrenceIntervalMonth(1000000413),



    /**
     * This block uses the 1100000001 prefix. Its largest code, 1100000008, is still below
     * Int.MAX_VALUE (2147483647), so any new code must stay under that bound.
     */
    email(1100000001),
    whatsapp(1100000002),
    twitter(1100000003),
    twitterDM(1100000004),
    instagram(1100000005),
    instagramDM(1100000006),
    facebook(1100000007),
    facebookDM(1100000008)


}

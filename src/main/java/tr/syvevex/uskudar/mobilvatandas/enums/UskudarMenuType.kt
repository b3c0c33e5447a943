/*
 * Menu categories tagged with integers. The values below 1000 skip some numbers, and 1000 to 1003
 * form a separate block.
 */
package tr.syvevex.uskudar.mobilvatandas.enums

enum class UskudarMenuType(val value: Int) {
    OKUL(1),
    CAMI(2),
    BILGI_EVI(4),
    AKADEMI(5),
    EMNIYET(6),
    KAMU(7),
    MUHTAR(8),
    TARIHI_MEKAN(10),
    SAGLIK(11),
    SOSYAL_TESIS(12),
    ECZANE(17),
    NOBETCI_ECZANE(1000),
    IS_YERI(1001),
    IMAR(1002),
    DOGAL_AFET(1003)
}

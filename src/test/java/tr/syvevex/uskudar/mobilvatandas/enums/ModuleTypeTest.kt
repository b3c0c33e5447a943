package tr.syvevex.uskudar.mobilvatandas.enums

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleTypeTest {
    @Test
    fun valueOfFindsTheModuleByItsNumberAndNothingInTheGap() {
        assertEquals(ModuleType.IMAGE_SCROLLER, ModuleType.valueOf(16))
        assertEquals(ModuleType.FORWARD_PAYMENT, ModuleType.valueOf(20))
        assertNull(ModuleType.valueOf(18))
    }
}

package com.game.classicsnake

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    /** aapt2 keeps a pinned id silently even when its resource is missing: every given id must resolve. */
    @Test
    fun everyGivenRFieldNamesItsResource() {
        val res = RuntimeEnvironment.getApplication().resources
        var checked = 0
        for (rClass in listOf(R::class.java, androidx.fragment.R::class.java)) {
            for (inner in rClass.declaredClasses) {
                val type = inner.simpleName
                if (type == "styleable") continue
                for (f in inner.declaredFields) {
                    if (f.type != Int::class.javaPrimitiveType) continue
                    val name = if (type == "style") f.name.replace('_', '.') else f.name
                    assertEquals("${rClass.name}.$type.${f.name}", "com.game.classicsnake:$type/$name", res.getResourceName(f.getInt(null)))
                    checked++
                }
            }
        }
        assertTrue(checked > 300)
    }
}

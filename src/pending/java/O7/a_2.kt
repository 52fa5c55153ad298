/*
 * Each function returns, with no logic of its own, one value imported from R7, typed as N7.a_2 of
 * a matching Kotlin type. The JvmName annotation makes Java code see these top-level functions on
 * a class named a_2 instead of the default name taken from the file.
 */
@file:JvmName("a_2")

package O7

import R7.A_2
import R7.B_2
import R7.F_2
import R7.X_2
import R7.Y_2
import R7.Z_2
import R7.a0_2
import R7.b0_2
import R7.c0_2
import R7.d0_2
import R7.d_2
import R7.e0_2
import R7.e_2
import R7.f0_2
import R7.f_2
import R7.g0_2
import R7.g_2
import R7.h0_2
import R7.i0_2
import R7.i_2
import R7.j0_2
import R7.j_2
import R7.l_2
import R7.m_2
import R7.n_2
import R7.s_2
import R7.t_2
import R7.x_2
import R7.y_2

import kotlin.time.Duration
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

// Accessors for the built-in serializers of primitive, array, unsigned and standard types.

public fun UByte.Companion.y(): N7.a_2<UByte> = b0_2

public fun UShort.Companion.B(): N7.a_2<UShort> = h0_2

/**
 * Array types have no companion object, so their accessors are plain top-level functions and not
 * companion extensions.
 */
public fun b(): N7.a_2<ByteArray> = f_2

public fun c(): N7.a_2<CharArray> = i_2

public fun f(): N7.a_2<IntArray> = x_2

public fun g(): N7.a_2<LongArray> = A_2

public fun i(): N7.a_2<ShortArray> = X_2

public fun a(): N7.a_2<BooleanArray> = d_2

public fun d(): N7.a_2<DoubleArray> = l_2

public fun e(): N7.a_2<FloatArray> = s_2

public fun j(): N7.a_2<UByteArray> = a0_2

public fun m(): N7.a_2<UShortArray> = g0_2

public fun k(): N7.a_2<UIntArray> = c0_2

public fun l(): N7.a_2<ULongArray> = e0_2

public fun h(): N7.a_2<Nothing> = F_2

/**
 * Unit is itself an object with no companion, so this extends Unit directly and is called as
 * Unit.C().
 */
public fun Unit.C(): N7.a_2<Unit> = i0_2

public fun Boolean.Companion.o(): N7.a_2<Boolean> = e_2

public fun Byte.Companion.p(): N7.a_2<Byte> = g_2


public fun Char.Companion.q(): N7.a_2<Char> = j_2

public fun Double.Companion.r(): N7.a_2<Double> = m_2


public fun Float.Companion.s(): N7.a_2<Float> = t_2

public fun Int.Companion.t(): N7.a_2<Int> = y_2


public fun Long.Companion.u(): N7.a_2<Long> = B_2


public fun Short.Companion.v(): N7.a_2<Short> = Y_2

public fun String.Companion.w(): N7.a_2<String> = Z_2

/**
 * The opt-in marker carries over to this function, so any caller must also opt in to the
 * experimental Uuid API.
 */
@ExperimentalUuidApi
public fun Uuid.Companion.x(): N7.a_2<Uuid> = j0_2

public fun UInt.Companion.z(): N7.a_2<UInt> = d0_2

public fun ULong.Companion.A(): N7.a_2<ULong> = f0_2

public fun Duration.Companion.n(): N7.a_2<Duration> = n_2

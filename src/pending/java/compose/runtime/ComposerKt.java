/*
 * Helpers that move a writer (I0_2) through groups while informing an applier, and that compose a
 * reference into a fresh F0_2 table. countNodes and removeNodes only forward to the private
 * routines. countNodesFrom turns an anchor into an index that must lie after the writer's current
 * index c0, runs applyGroupEnds, then advances the writer until c0 reaches that index, summing
 * counts along the way. composeInto writes the reference's data into a new table, may run a second
 * pass with an observer, then hands the reference and an X_2 over the new table to the applier.
 */
package compose.runtime;

import androidx.compose.runtime.F0_2;
import androidx.compose.runtime.I0_2;
import androidx.compose.runtime.InvalidationResult;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.X_2;
import androidx.compose.runtime.Y_2;
import androidx.compose.runtime.c_2;
import androidx.compose.runtime.e_2;
import androidx.compose.runtime.j_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.s0_2;
import androidx.compose.runtime.x_2;

import java.util.List;

import kotlin.collections.u_2;

import unsigned.i_2;
import unsigned.s_2;

public final class ComposerKt {
    public static final int countNodes(I0_2 writer, c_2 anchor, e_2 applier) {
        return countNodesFrom(writer, anchor, applier);
    }

    /**
     * The scan covers the range from just after the group found by the loop up to c0. When o0(end,
     * index) holds, it steps into that group by one slot and resets the count if t0 holds.
     * Otherwise it adds 1 for a t0 group, or F0(index) for any other, and skips m0(index) slots.
     * Example: two sibling groups with o0 false, the first non-t0 with F0 = 2 and the second t0,
     * give 2 + 1 = 3.
     */
    private static final int nodeCountInGroup(I0_2 writer) {
        int end = writer.c0();
        int group;
        // walk up to the nearest enclosing node group
        for (group = writer.e0(); group >= 0 && !writer.t0(group); group = writer.H0(group)) {
        }
        // If no ancestor satisfies t0, the loop ends at -1 and the scan starts at 0.
        int index = group + 1;
        int nodeCount = 0;
        while (index < end) {
            if (writer.o0(end, index)) {
                if (writer.t0(index)) {
                    nodeCount = 0;
                }
                index++;
            } else {
                nodeCount += writer.t0(index) ? 1 : writer.F0(index);
                index += writer.m0(index);
            }
        }
        return nodeCount;
    }

    public static final void removeNodes(I0_2 writer, e_2 applier, int group) {
        applyGroupEnds(writer, applier, group);
    }

    /**
     * F resolves the anchor to an int index, which is compared against c0 throughout.
     */
    private static final int countNodesFrom(I0_2 writer, c_2 anchor, e_2<Object> applier) {
        int removeAnchor = writer.F(anchor);
        int removeIndex = writer.c0();
        j_2.Q(removeIndex < removeAnchor);
        applyGroupEnds(writer, applier, removeAnchor);
        int nodeCount = nodeCountInGroup(writer);
        // nodeCount is reset to zero each time applier.g is called, so the result counts only what
        // was added after the last such call.
        while (writer.c0() < removeAnchor) {
            if (writer.n0(removeAnchor)) {
                if (writer.s0()) {
                    applier.g(writer.D0(writer.c0()));
                    nodeCount = 0;
                }
                writer.j1();
            } else {
                nodeCount += writer.Y0();
            }
        }
        // The loop exits once c0 is no longer below removeAnchor, and this check requires that it
        // landed exactly on it.
        j_2.Q(writer.c0() == removeAnchor);
        return nodeCount;
    }

    /**
     * Each step calls Z0, then applier.i when the group at e0 satisfies t0, then T. If
     * p0(removeAnchor) is already true, nothing is done.
     */
    private static final void applyGroupEnds(I0_2 writer, e_2<Object> applier, int removeAnchor) {
        while (!writer.p0(removeAnchor)) {
            writer.Z0();
            if (writer.t0(writer.e0())) {
                applier.i();
            }
            writer.T();
        }
    }

    public static final void composeInto(x_2 parent, l_2 applier, Y_2 reference, I0_2 table) {
        composeScope(parent, applier, reference, table);
    }

    private static final void composeScope(x_2 parent, l_2 applier, Y_2 reference, I0_2 table) {
        F0_2 scraps = new F0_2();
        if (table.b0()) {
            scraps.i();
        }
        if (table.a0()) {
            scraps.g();
        }
        I0_2 scrapWriter = scraps.w();
        List<c_2> anchors;
        // The anchors returned by table.C0 are needed after this writer is closed. L(false) closes
        // it on a throw before rethrowing, and L(true) closes it on success.
        try {
            scrapWriter.I();
            // The group is written with key 126665345 and reference.c(). Its first value is then
            // reference.f().
            scrapWriter.k1(126665345, reference.c());
            I0_2.v0(scrapWriter, 0, 1, null);
            scrapWriter.p1(reference.f());
            anchors = table.C0(reference.a(), 1, scrapWriter);
            scrapWriter.Y0();
            scrapWriter.T();
            scrapWriter.U();
        } catch (Throwable th) {
            scrapWriter.L(false);
            throw th;
        }
        scrapWriter.L(true);
        X_2 observer = new X_2(scraps);
        RecomposeScopeImpl.a_2 companion = RecomposeScopeImpl.h;
        // The second pass runs only when companion.b accepts the new table and anchors. It uses
        // its own writer, closed with the same L(false)/L(true) pattern.
        if (companion.b(scraps, anchors)) {
            s0_2 observer2 = new s0_2() {
                @Override
                public void a(Object value) {
                }

                @Override
                public void e(RecomposeScopeImpl scope) {
                }

                // The parent composition is asked first, but only if it is an s0_2. A null or
                // IGNORED answer falls through to storing u_2.C0(reference.d(), i_2.a(scope,
                // instance)) back with reference.h and returning SCHEDULED. Any other answer is
                // returned as it stands.
                @Override
                public InvalidationResult h(RecomposeScopeImpl scope, Object instance) {
                    InvalidationResult result;
                    s0_2 expectedParent;
                    x_2 parentComposition = parent;
                    if (parentComposition instanceof s0_2) {
                        expectedParent = (s0_2) parentComposition;
                    } else {
                        expectedParent = null;
                    }
                    if (expectedParent == null || (result = expectedParent.h(scope, instance)) == null) {
                        result = InvalidationResult.IGNORED;
                    }
                    if (result != InvalidationResult.IGNORED) {
                        return result;
                    }
                    Y_2 movableReference = reference;
                    movableReference.h(u_2.C0(movableReference.d(), i_2.a(scope, instance)));
                    return InvalidationResult.SCHEDULED;
                }
            };
            I0_2 scrapWriter2 = scraps.w();
            try {
                companion.a(scrapWriter2, anchors, observer2);
                s_2 unit = s_2.a;
            } catch (Throwable th) {
                scrapWriter2.L(false);
                throw th;
            }
            scrapWriter2.L(true);
        }
        // This runs whether or not the second pass happened.
        applier.m(reference, observer);
    }
}

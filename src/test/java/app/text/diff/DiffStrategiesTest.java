package app.text.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.text.progress.NextProgress;
import app.text.progress.PreviousProgress;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class DiffStrategiesTest {
    private static final List<Collection<Character>> DIGITS = Collections.singletonList(
            Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9'));

    private static String chars(Pair<List<Character>, ScrollDirection> p) {
        StringBuilder sb = new StringBuilder();
        for (char c : p.getFirst()) sb.append(c == '\u0000' ? '_' : c);
        return sb + " " + p.getSecond();
    }

    /** I.5: per-column chars of a changing number, and the column progress. */
    @Test
    public void sliceStrategyGivesColumnsAndProgress() {
        DiffStrategy s = DiffStrategies.createSliceStrategy();
        // "172" -> "38": right-aligned, the first column goes to nothing
        assertEquals("1_ SCROLL_DOWN", chars(s.computeSteps("172", "38", 0, DIGITS)));
        assertEquals("76543 SCROLL_UP", chars(s.computeSteps("172", "38", 1, DIGITS)));
        assertEquals("2345678 SCROLL_DOWN", chars(s.computeSteps("172", "38", 2, DIGITS)));
        assertEquals("5 SCROLL_DOWN", chars(s.computeSteps("15", "45", 1, DIGITS)));

        List<List<Character>> columns = new ArrayList<>();
        columns.add(Arrays.asList('1', '2', '3'));
        NextProgress p = s.computeProgress(new PreviousProgress(0.6), 0, columns, 1);
        assertEquals(1, p.getCurrentIndex());
        assertEquals(0.2, p.getOffsetPercentage(), 1e-9);
    }

    @Test
    public void factorStrategyStartsLaterAndRejectsOutOfRange() {
        List<List<Character>> columns = new ArrayList<>();
        columns.add(Arrays.asList('1', '2', '3'));
        DiffStrategy half = DiffStrategies.createFactorStrategy(0.5);
        assertEquals(0.0, half.computeProgress(new PreviousProgress(0.6), 0, columns, 1).getOffsetPercentage(), 1e-9);
        assertEquals(0.6, half.computeProgress(new PreviousProgress(0.9), 0, columns, 1).getOffsetPercentage(), 1e-9);
        DiffStrategies.createFactorStrategy(1.0);
        assertThrows(IllegalStateException.class, () -> DiffStrategies.createFactorStrategy(0.0));
        assertThrows(IllegalStateException.class, () -> DiffStrategies.createFactorStrategy(1.5));
    }

    @Test
    public void endpointAndDirectionalStrategies() {
        assertEquals("3 SCROLL_DOWN", chars(DiffStrategies.createEndpointStrategy().computeSteps("7", "3", 0, DIGITS)));
        assertEquals("76543 SCROLL_DOWN",
                chars(DiffStrategies.createDirectionalStrategy(ScrollDirection.SCROLL_DOWN).computeSteps("7", "3", 0, DIGITS)));
    }
}

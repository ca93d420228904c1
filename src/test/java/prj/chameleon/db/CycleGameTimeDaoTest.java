/*
 * Checks the per-user cycle play-time record in the game_cycle_time table. Querying a user with no
 * row gives -1, adding a row starts a total of 0, and updating stores a new total. After the row's
 * end time has been moved, isNextCycleGameTime is true once and then false. endCycle writes
 * through the same DBManager the DAO reads from, so the DAO sees the change on its next call.
 */
package prj.chameleon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prj.chameleon.AgentTestBase;

public class CycleGameTimeDaoTest extends AgentTestBase {

    // Ends u1's cycle through the database the DAO uses.
    private void endCycle() {
        // Once end_time is set to 1, the DAO's next-cycle check reports true, as the test shows.
        DBManager.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE game_cycle_time SET end_time = ? WHERE uid = ?", new Object[]{1, "u1"});
        DBManager.getInstance(app).closeDatabase();
    }

    @Test
    public void storesTheTotalAndStartsTheNextCycleAfterTheEnd() {
        CycleGameTimeDao dao = CycleGameTimeDao.getInstance(app);
        assertEquals(-1, dao.queryCycleGameTime("u1"));
        assertFalse(dao.isNextCycleGameTime("u1"));
        assertTrue(dao.addCycleGameTime("u1") > 0);
        assertEquals(0, dao.queryCycleGameTime("u1"));
        dao.updateCycleGameTime("u1", 120);
        assertEquals(120, dao.queryCycleGameTime("u1"));
        assertFalse(dao.isNextCycleGameTime("u1"));
        endCycle();
        // The first check after the end is true; the second is false, so one ended cycle is
        // reported only once.
        assertTrue(dao.isNextCycleGameTime("u1"));
        assertFalse(dao.isNextCycleGameTime("u1"));
        endCycle();
        // After a second end, the query gives 0 and the next check is still false.
        assertEquals(0, dao.queryCycleGameTime("u1"));
        assertFalse(dao.isNextCycleGameTime("u1"));
    }
}

/*
 * Checks that StatisticActivity loads the statistics page URL built from the signed-in doctor's
 * id, d1.
 */
package com.raltafen.yunhis_doctor.activity.index;

import com.raltafen.yunhis_doctor.AppTest;

import org.junit.Test;

import static com.raltafen.yunhis_doctor.activity.me.MeWebPagesTest.loaded;
import static org.junit.Assert.assertEquals;

public class StatisticActivityTest extends AppTest {

    @Test
    public void loadsTheStatisticsPageOfTheLoggedInDoctor() {
        grantAll();
        signIn();
        assertEquals("http://api.clinic.example:8084/page/doc/statistics/d1", loaded(start(StatisticActivity.class)));
    }
}

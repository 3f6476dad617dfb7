// Stand-in for play-services-plus: com.google.android.gms.plus.People.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {

    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }
}

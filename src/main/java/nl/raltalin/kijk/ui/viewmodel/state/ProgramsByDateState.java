/*
 * Abstract state for programs-by-date loading. Success carries a ProgramsByDateModel, while None,
 * InProgress and Error carry nothing.
 */
package nl.raltalin.kijk.ui.viewmodel.state;

import nl.raltalin.kijk.model.ProgramsByDateModel;

public abstract class ProgramsByDateState {

    public static final class Success extends ProgramsByDateState {
        /**
         * Stored as passed in; the constructor does not check it, so a null model is accepted.
         */
        public final ProgramsByDateModel model;

        public Success(ProgramsByDateModel model) {
            super();
            this.model = model;
        }
    }

    public static final class None extends ProgramsByDateState {
        public None() {
            super();
        }
    }

    public static final class InProgress extends ProgramsByDateState {
        public InProgress() {
            super();
        }
    }

    public static final class Error extends ProgramsByDateState {
        public Error() {
            super();
        }
    }
}

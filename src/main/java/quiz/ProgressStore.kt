package quiz

/** GameHardForm's progress records are the learning history of app.quiz.WordStore. */
typealias ProgressStore = app.quiz.WordStore

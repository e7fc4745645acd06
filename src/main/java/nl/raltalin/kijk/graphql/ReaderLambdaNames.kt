package nl.raltalin.kijk.graphql

// The reader lambdas some queries name differently: the selector classes of this package that
// hold the same branches.
typealias ProgramsReaderLambda = ProgramFieldParser
typealias SharedReaderLambda = FormatProfileMapper
